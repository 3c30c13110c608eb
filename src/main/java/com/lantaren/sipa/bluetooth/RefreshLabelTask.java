package com.lantaren.sipa.bluetooth;

final class RefreshLabelTask implements Runnable {

    final BluetoothGameActivity activity;

    RefreshLabelTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.updateTurn();
        // Also cancels any other pending posts of this task on the handler.
        this.activity.handler.removeCallbacks(this);
    }
}
