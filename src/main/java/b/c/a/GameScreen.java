/*
 * Keeps the activity whose PianoTilesView reports to this listener, and ResultRunnable shows score
 * toasts on that activity.
 */
package b.c.a;

import android.app.Activity;

import com.ixrevia.pianotiles.PianoTilesView;

/**
 * Экран игры: получает счет от PianoTilesView
 */
public class GameScreen implements PianoTilesView.GameListener {
    public Activity activity;

    public GameScreen(Activity activity) {
        this.activity = activity;
    }
}
