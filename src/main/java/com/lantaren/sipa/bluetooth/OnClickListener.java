package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 0.
final class OnClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    OnClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard0Click();
    }
}
