/*
 * Renders about three seconds of play into a bitmap through a proxy SurfaceHolder, pumping the
 * main looper while the game thread draws, then stops and joins that thread before saving the
 * picture.
 */
package com.ixrevia.pianotiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/**
 * Запуск игры: Robolectric вместо устройства, поверхность рисует
 * в картинку target/game.png. Запуск: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    @Test
    public void start() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        PianoTilesView view = activity.findViewById(R.id.game);
        // The bitmap takes the size measured by setup's layout pass, so a frame drawn on the view
        // fills it.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Поверхность устройства: lockCanvas отдает холст картинки
        view.holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
        // The holder must be replaced before surfaceCreated, so the game thread draws on the
        // proxy.
        view.surfaceCreated(view.holder);
        // Thirty rounds of 100 ms give about 3 s of play, and main-thread tasks run in each round.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Clearing running and then joining waits for the last frame, so the bitmap is not read
        // mid-draw.
        view.running = false;
        view.thread.join();
        view.executor.shutdown();
        File file = new File("target/game.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
