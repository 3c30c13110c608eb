/*
 * Forwards a tap on the first hand-card view to onPlayerCard0Click; the tapped view itself is
 * ignored.
 */
package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 0.
final class PlayerCard0ClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    PlayerCard0ClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard0Click();
    }
}
