/*
 * Handler runnable that calls onOpponentCardPlayed on the activity, then cancels any other pending
 * posts of itself.
 */
package com.lantaren.sipa.bluetooth;

// Plays the card the peer has just sent the position of.
final class OpponentCardTask implements Runnable {

    final BluetoothGameActivity activity;

    OpponentCardTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.onOpponentCardPlayed();
        this.activity.handler.removeCallbacks(this);
    }
}
