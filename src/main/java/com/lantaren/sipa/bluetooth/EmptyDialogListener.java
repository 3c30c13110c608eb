/*
 * Dialog callback with an empty action; the activity reference it stores is never read here.
 */
package com.lantaren.sipa.bluetooth;

import com.lantaren.sipa.dialogs.DialogCallback;

// Declines leaving: the game goes on unchanged.
final class EmptyDialogListener implements DialogCallback {

    final BluetoothGameActivity activity;

    EmptyDialogListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onAction() {
    }
}
