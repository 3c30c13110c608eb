package com.lantaren.sipa.bluetooth;

final class FinishTurnTask implements Runnable {

    final BluetoothGameActivity activity;

    FinishTurnTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // When needsNewRound is false, the task only unschedules itself and no deal happens. The
        // deal takes the flag, as in initViews, so that a later clearBoard (the pile, or the hand
        // received from the peer) deals no second deck over it.
        if (this.activity.needsNewRound) {
            this.activity.needsNewRound = false;
            this.activity.newDeal();
        }
        this.activity.handler.removeCallbacks(this);
    }
}
