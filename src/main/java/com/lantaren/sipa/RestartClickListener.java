package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that restarts the game.
 */
final class RestartClickListener implements View.OnClickListener {
    final GameActivity activity;

    RestartClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored and the restart is left to the activity.
        this.activity.restartGame();
    }
}
