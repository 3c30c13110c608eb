/*
 * Forwards a tap on the view it is attached to straight to the activity's onPlayerCard4Click,
 * keeping no state of its own.
 */
package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 4.
final class PlayerCard4ClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    PlayerCard4ClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard4Click();
    }
}
