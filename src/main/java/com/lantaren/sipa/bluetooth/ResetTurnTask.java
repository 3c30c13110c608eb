package com.lantaren.sipa.bluetooth;

final class ResetTurnTask implements Runnable {

    final BluetoothGameActivity activity;

    ResetTurnTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // Does the same reset as ResetBoardTask, then unschedules itself.
        BluetoothGameActivity.unlockCards(this.activity);
        this.activity.handler.removeCallbacks(this);
    }
}
