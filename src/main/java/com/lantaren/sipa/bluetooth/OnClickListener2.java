package com.lantaren.sipa.bluetooth;

import android.view.View;

// Plays the player's hand card 1.
final class OnClickListener2 implements View.OnClickListener {

    final BluetoothGameActivity activity;

    OnClickListener2(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onPlayerCard1Click();
    }
}
