/*
 * Forwards a tap on the third hand-card view to GameActivity.card03Click; the listener keeps no
 * state beyond the activity it was built with.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that plays the third hand card (slot 2).
 */
final class CardSlot2ClickListener implements View.OnClickListener {
    final GameActivity activity;

    CardSlot2ClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored and the move is left to the activity.
        this.activity.card03Click();
    }
}
