package com.lantaren.sipa.bluetooth;

final class RefreshBoardTask implements Runnable {

    final BluetoothGameActivity activity;

    RefreshBoardTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.updateTurn();
        // Also cancels any other pending posts of this task on the handler.
        this.activity.handler.removeCallbacks(this);
    }
}
