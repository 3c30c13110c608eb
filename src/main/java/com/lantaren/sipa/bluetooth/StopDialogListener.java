/*
 * Dialog callback that, when its action fires, calls the activity's onActivityResult directly,
 * passing code 4 and RESULT_OK.
 */
package com.lantaren.sipa.bluetooth;

import android.app.Activity;

import com.lantaren.sipa.dialogs.DialogCallback;

// The peer stopped the match: restarts the connection and the board as request code 4 does.
final class StopDialogListener implements DialogCallback {

    final BluetoothGameActivity activity;

    StopDialogListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onAction() {
        // The data intent is null, so the handling of code 4 must work without one.
        this.activity.onActivityResult(4, Activity.RESULT_OK, null);
    }
}
