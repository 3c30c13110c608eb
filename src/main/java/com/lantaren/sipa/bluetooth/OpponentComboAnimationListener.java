/*
 * Animation callback for the Bluetooth game; only the end callback acts.
 */
package com.lantaren.sipa.bluetooth;

import android.view.View;
import android.view.animation.Animation;

// Hides the opponent's combo star that was lost once its fade ends.
final class OpponentComboAnimationListener implements Animation.AnimationListener {

    final BluetoothGameActivity activity;

    OpponentComboAnimationListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // opponentCombo is read at the end, so it must still index the star to hide; getChildAt
        // gives null for an index out of range.
        this.activity.opponentComboLayout.getChildAt(this.activity.opponentCombo).setVisibility(View.INVISIBLE);
    }
}
