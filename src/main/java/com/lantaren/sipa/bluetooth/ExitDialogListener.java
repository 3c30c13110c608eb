/*
 * Holds the Bluetooth game activity and drives its exit when the confirming dialog action fires.
 */
package com.lantaren.sipa.bluetooth;

import com.lantaren.sipa.dialogs.DialogCallback;

// Confirms leaving: a running match is stopped first, then the main menu opens.
final class ExitDialogListener implements DialogCallback {

    final BluetoothGameActivity activity;

    ExitDialogListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onAction() {
        // stopGame runs only while the opponent profile is marked active.
        if (this.activity.opponentProfile.active) {
            this.activity.stopGame();
        }
        BluetoothGameActivity.returnToMain(this.activity);
    }
}
