/*
 * Chooses the points style on the new-game screen and turns the arrow by 90 degrees, sharing
 * firstLayout with NewGameRoundsStyleListener so taps on either swing it back and forth.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that turns the points style on and rotates the arrow.
 */
final class NewGamePointsStyleListener implements View.OnClickListener {
    final NewGameActivity activity;

    NewGamePointsStyleListener(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A repeated tap leaves this true but still turns the arrow.
        this.activity.pointsStyle = true;
        // The direction comes from firstLayout before the toggle, so two clicks cancel each
        // other's rotation.
        if (this.activity.firstLayout) {
            NewGameActivity.applyRotation(this.activity, 90.0f);
        } else {
            NewGameActivity.applyRotation(this.activity, -90.0f);
        }
        this.activity.firstLayout = !this.activity.firstLayout;
    }
}
