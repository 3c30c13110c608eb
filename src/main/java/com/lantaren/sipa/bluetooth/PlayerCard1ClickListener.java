/*
 * Forwards a tap on the second hand-card view to onPlayerCard1Click; the tapped view itself is
 * ignored.
 */
package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 1.
final class PlayerCard1ClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    PlayerCard1ClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard1Click();
    }
}
