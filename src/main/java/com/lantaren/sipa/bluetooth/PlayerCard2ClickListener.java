/*
 * Forwards a tap on the third hand-card view to onPlayerCard2Click; the tapped view itself is
 * ignored.
 */
package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 2.
final class PlayerCard2ClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    PlayerCard2ClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard2Click();
    }
}
