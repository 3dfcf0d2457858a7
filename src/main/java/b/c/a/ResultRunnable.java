/*
 * Shows its text as a long toast on the screen's activity, and as a Runnable it can be posted to
 * the main thread.
 */
package b.c.a;

import android.widget.Toast;

/**
 * Показывает игроку счет на экране игры
 */
public class ResultRunnable implements Runnable {
    public GameScreen screen;
    public String text;

    public ResultRunnable(GameScreen screen, String text) {
        this.screen = screen;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(screen.activity, text, Toast.LENGTH_LONG).show();
    }
}
