/*
 * Fetches the BluetoothConnection singleton into the activity's static connection field and starts
 * it. It then removes any pending posts of itself from the given handler.
 */
package com.lantaren.sipa.bluetooth;

import android.os.Handler;

final class StartBluetoothTask implements Runnable {

    final BluetoothGameActivity activity;
    private final Handler handler;

    StartBluetoothTask(BluetoothGameActivity bluetoothGameActivity, Handler handler) {
        this.activity = bluetoothGameActivity;
        this.handler = handler;
    }

    public final void run() {
        BluetoothGameActivity.connection = BluetoothConnection.getInstance();
        BluetoothGameActivity.connection.start();
        this.handler.removeCallbacks(this);
    }
}
