package com.lantaren.sipa.bluetooth;

final class ShowLoserTask implements Runnable {

    final BluetoothGameActivity activity;

    ShowLoserTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // Both played-card fields are read when this runs, not when it was posted.
        this.activity.resolveTrick(this.activity.playerPlayedCard, this.activity.opponentPlayedCard);
        this.activity.handler.removeCallbacks(this);
    }
}
