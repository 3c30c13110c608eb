/*
 * Forwards a tap on the fourth hand-card view to onPlayerCard3Click; the tapped view itself is
 * ignored.
 */
package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 3.
final class PlayerCard3ClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    PlayerCard3ClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard3Click();
    }
}
