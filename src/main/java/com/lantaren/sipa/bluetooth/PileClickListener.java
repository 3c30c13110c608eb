/*
 * Tap handler for the pile button in the Bluetooth game.
 */
package com.lantaren.sipa.bluetooth;

import android.view.View;

// The card pile: clears the board and deals the next hand to both sides.
final class PileClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    PileClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.clearBoard();
        this.activity.dealCards();
        // Disabled after dealing, so a second tap cannot deal again until the button is enabled
        // elsewhere.
        this.activity.pileButton.setEnabled(false);
    }
}
