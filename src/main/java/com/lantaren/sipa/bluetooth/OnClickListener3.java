package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 2.
final class OnClickListener3 implements View.OnClickListener {

    final BluetoothGameActivity activity;

    OnClickListener3(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard2Click();
    }
}
