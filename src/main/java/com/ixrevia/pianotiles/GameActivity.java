/*
 * Shows the game layout and connects its PianoTilesView to a GameScreen built on this activity.
 */
package com.ixrevia.pianotiles;

import android.app.Activity;
import android.os.Bundle;

import b.c.a.GameScreen;

public class GameActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with id game, or setGameListener fails on null.
        setContentView(R.layout.ac_game);
        // Счет игры получает экран этой активити
        PianoTilesView view = findViewById(R.id.game);
        view.setGameListener(new GameScreen(this));
    }
}
