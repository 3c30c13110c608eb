package com.lantaren.sipa.bluetooth;

import android.view.View;

// The card pile: clears the board and deals the next hand to both sides.
final class ClickListener2 implements View.OnClickListener {

    final BluetoothGameActivity activity;

    ClickListener2(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.clearBoard();
        this.activity.dealCards();
        this.activity.pileButton.setEnabled(false);
    }
}
