/*
 * Chooses the rounds style on the new-game screen and turns the arrow by 90 degrees, sharing
 * firstLayout with NewGamePointsStyleListener so taps on either alternate the direction.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that turns the points style off and rotates the arrow.
 */
final class NewGameRoundsStyleListener implements View.OnClickListener {
    final NewGameActivity activity;

    NewGameRoundsStyleListener(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A tap when the rounds style is already chosen still rotates the arrow.
        this.activity.pointsStyle = false;
        // This is the same arrow toggle as NewGamePointsStyleListener, but it sets pointsStyle to
        // false.
        if (this.activity.firstLayout) {
            NewGameActivity.applyRotation(this.activity, 90.0f);
        } else {
            NewGameActivity.applyRotation(this.activity, -90.0f);
        }
        // firstLayout flips after the rotation, so the next click turns the arrow back.
        this.activity.firstLayout = !this.activity.firstLayout;
    }
}
