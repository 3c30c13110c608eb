/*
 * Runnable that cleans the game panel with the flag set to true, then drops any still-pending
 * posts of itself from its handler.
 */
package com.lantaren.sipa;

import android.os.Handler;

/**
 * Runnable that cleans the second game panel.
 */
final class HideMessageTask implements Runnable {
    private final Handler handler;
    final GameActivity activity;

    HideMessageTask(GameActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.activity.cleanGamePanel(true);
        // Removing pending callbacks stops an extra queued post of this task from cleaning the
        // panel again.
        this.handler.removeCallbacks(this);
    }
}
