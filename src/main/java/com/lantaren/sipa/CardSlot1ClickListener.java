/*
 * Forwards a tap on the second hand-card view to GameActivity.card02Click; the listener keeps no
 * state beyond the activity it was built with.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that plays the second hand card (slot 1).
 */
final class CardSlot1ClickListener implements View.OnClickListener {
    final GameActivity activity;

    CardSlot1ClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored and the move is left to the activity.
        this.activity.card02Click();
    }
}
