/*
 * Forwards a tap on the fifth hand-card view to GameActivity.card05Click; the listener keeps no
 * state beyond the activity it was built with.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that plays the fifth hand card (slot 4).
 */
final class CardSlot4ClickListener implements View.OnClickListener {
    final GameActivity activity;

    CardSlot4ClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored and the move is left to the activity.
        this.activity.card05Click();
    }
}
