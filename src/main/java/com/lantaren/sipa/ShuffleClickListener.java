package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that shuffles the hand.
 */
final class ShuffleClickListener implements View.OnClickListener {
    final GameActivity activity;

    ShuffleClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored and the shuffle is left to the activity.
        this.activity.shuffleHand();
    }
}
