package com.lantaren.sipa.bluetooth;

final class ResetBoardTask implements Runnable {

    final BluetoothGameActivity activity;

    ResetBoardTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        BluetoothGameActivity.unlockCards(this.activity);
        // Does the same reset as ResetTurnTask, then unschedules itself.
        this.activity.handler.removeCallbacks(this);
    }
}
