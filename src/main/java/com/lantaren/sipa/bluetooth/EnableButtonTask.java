/*
 * Re-enables the activity's pile button, then removes any pending posts of itself from the
 * activity's handler.
 */
package com.lantaren.sipa.bluetooth;

final class EnableButtonTask implements Runnable {

    final BluetoothGameActivity activity;

    EnableButtonTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.pileButton.setEnabled(true);
        this.activity.handler.removeCallbacks(this);
    }
}
