/*
 * Drives PianoTilesView inside GameActivity: each test opens the surface to start the game thread
 * and timer executor, then reads the 16 tiles as four rows of four at index row * 4 + k and checks
 * states, score, selectedRow and toasts. After each test the loop flag is cleared and the executor
 * is shut down.
 */
package com.ixrevia.pianotiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import b.c.a.l.Tile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    PianoTilesView view;

    @Before
    public void start() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        view = activity.findViewById(R.id.game);
        view.surfaceCreated(view.holder);
    }

    @After
    public void stop() {
        view.running = false;
        view.executor.shutdownNow();
    }

    // Черные плитки строки row
    int blacks(int row) {
        int n = 0;
        for (int k = 0; k < 4; k++) {
            n += view.tiles.get(row * 4 + k).state == 1 ? 1 : 0;
        }
        return n;
    }

    // Нажатие на плитку строки row с состоянием state
    Tile tap(int row, int state) {
        for (int k = 0; k < 4; k++) {
            Tile tile = view.tiles.get(row * 4 + k);
            if (tile.state == state) {
                view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tile.rect.centerX(), tile.rect.centerY(), 0));
                return tile;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void newGame() {
        assertEquals(16, view.tiles.size());
        // A new board has one black tile in each of rows 0 to 2 and an empty row 3.
        assertTrue(blacks(0) == 1 && blacks(1) == 1 && blacks(2) == 1 && blacks(3) == 0);
        assertEquals("0", view.score.toText());
        assertTrue(view.thread.isAlive());
        assertFalse(view.executor.isShutdown());
    }

    @Test
    public void timerMovesRows() throws Exception {
        int[] before = new int[16];
        for (int i = 0; i < 16; i++) {
            before[i] = view.tiles.get(i).state;
        }
        // Ждем первый шаг таймера
        for (int n = 0; n < 40 && blacks(3) == 0; n++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One step shifts every row down by one, so the old states of row r now sit in row r + 1.
        for (int i = 4; i < 16; i++) {
            assertEquals(before[i - 4], view.tiles.get(i).state);
        }
        assertEquals(1, blacks(0));
        assertEquals(4, view.selectedRow);
    }

    @Test
    public void firstTapOnLowestBlack() {
        // Сразу после начала: черная плитка над пустой нижней строкой
        assertEquals(3, tap(2, 1).state);
        assertEquals(1, view.score.count);
    }

    @Test
    public void rightTapThenWrongTap() {
        // После сдвига черная плитка и очередь нажатия - в строке 3
        view.moveTiles();
        Tile black = tap(3, 1);
        assertEquals(3, black.state);
        assertEquals(1, view.score.count);
        // Нажатие в другой строке ничего не меняет
        tap(1, 0);
        assertEquals(3, view.selectedRow);
        Tile empty = tap(2, 0);
        assertEquals(2, empty.state);
        // A wrong tap stops the timer and shows the score 1 as a toast.
        assertTrue(view.executor.isShutdown());
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        assertTrue(view.running);
        // The loop flag is cleared by a main-looper task, so it stays true until the looper is
        // advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.running);
    }

    @Test
    public void leaveScreen() {
        // Leaving the screen ends the game the same way and toasts the score 0.
        view.surfaceDestroyed(view.holder);
        assertFalse(view.running);
        assertTrue(view.executor.isShutdown());
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }
}
