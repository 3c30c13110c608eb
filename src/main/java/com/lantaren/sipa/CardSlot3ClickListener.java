/*
 * Forwards a tap on the fourth hand-card view to GameActivity.card04Click; the listener keeps no
 * state beyond the activity it was built with.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that plays the fourth hand card (slot 3).
 */
final class CardSlot3ClickListener implements View.OnClickListener {
    final GameActivity activity;

    CardSlot3ClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored and the move is left to the activity.
        this.activity.card04Click();
    }
}
