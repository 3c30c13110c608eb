/*
 * Runnable that opens ResultActivity with the current level, finishes the game activity, and
 * clears pending posts of itself on its handler.
 */
package com.lantaren.sipa;

import android.content.Intent;
import android.os.Handler;

/**
 * Runnable that starts ResultActivity and finishes the game.
 */
final class StartResultTask implements Runnable {
    private final Handler handler;
    final GameActivity activity;

    StartResultTask(GameActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        new StringBuilder(String.valueOf(this.activity.tag)).append("startIntent").toString();
        Intent resultIntent = new Intent(this.activity, ResultActivity.class);
        // The level travels as an extra under the key "level", which ResultActivity must read with
        // that key.
        resultIntent.putExtra("level", this.activity.getLevel());
        this.activity.startActivity(resultIntent);
        // Finishing right after starting the result screen removes the game activity, so Back does
        // not return to it.
        this.activity.finish();
        this.handler.removeCallbacks(this);
    }
}
