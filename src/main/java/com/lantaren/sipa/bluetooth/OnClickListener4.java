package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 3.
final class OnClickListener4 implements View.OnClickListener {

    final BluetoothGameActivity activity;

    OnClickListener4(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard3Click();
    }
}
