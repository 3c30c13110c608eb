package com.lantaren.sipa.bluetooth;

final class ShowOpponentResultTask implements Runnable {

    final BluetoothGameActivity activity;

    ShowOpponentResultTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // Both played-card fields are read at run time, so later changes before the delay ends are
        // used.
        this.activity.resolveTrick(this.activity.playerPlayedCard, this.activity.opponentPlayedCard);
        this.activity.handler.removeCallbacks(this);
    }
}
