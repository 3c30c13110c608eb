/*
 * Runnable posted on the activity's handler that starts the multiplayer result screen for a
 * result, then removes any other pending post of itself so the screen opens once.
 */
package com.lantaren.sipa.bluetooth;

import android.content.Intent;

import com.lantaren.sipa.multiplayer.MultiResultActivity;

// Opens the match result; its "init" comes back through request code 3.
final class ShowResultsTask implements Runnable {

    final BluetoothGameActivity activity;

    ShowResultsTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.startActivityForResult(new Intent(this.activity, MultiResultActivity.class), 3);
        this.activity.handler.removeCallbacks(this);
    }
}
