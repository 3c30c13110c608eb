package com.lantaren.sipa.bluetooth;

final class RefreshViewTask implements Runnable {

    final BluetoothGameActivity activity;

    RefreshViewTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.updateTurn();
        // Also cancels pending posts of this same task on the handler.
        this.activity.handler.removeCallbacks(this);
    }
}
