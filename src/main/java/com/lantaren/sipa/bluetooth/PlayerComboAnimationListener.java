/*
 * Acts only when an animation ends: it then hides the child of the activity's playerComboLayout at
 * the index held in playerCombo, reading both from the activity at that moment.
 */
package com.lantaren.sipa.bluetooth;

import android.view.View;
import android.view.animation.Animation;

// Hides the player's combo star that was lost once its fade ends.
final class PlayerComboAnimationListener implements Animation.AnimationListener {

    final BluetoothGameActivity activity;

    PlayerComboAnimationListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // The index is read when the fade ends, not when it started, so playerCombo must still
        // name the lost star at that point; INVISIBLE keeps the star's space in the row.
        this.activity.playerComboLayout.getChildAt(this.activity.playerCombo).setVisibility(View.INVISIBLE);
    }
}
