package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 4.
final class ClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    ClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard4Click();
    }
}
