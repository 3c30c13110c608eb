package com.lantaren.sipa.bluetooth;

final class FinishTurnTask implements Runnable {

    final BluetoothGameActivity activity;

    FinishTurnTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // When needsNewRound is false, the task only unschedules itself and no deal happens.
        if (this.activity.needsNewRound) {
            this.activity.newDeal();
        }
        this.activity.handler.removeCallbacks(this);
    }
}
