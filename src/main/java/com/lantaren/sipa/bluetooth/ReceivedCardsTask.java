/*
 * Runs on the activity's handler: clearBoard must come before beginRound, and the task then drops
 * any other pending post of itself.
 */
package com.lantaren.sipa.bluetooth;

// The peer has dealt: clears the board and reveals the hand it sent.
final class ReceivedCardsTask implements Runnable {

    final BluetoothGameActivity activity;

    ReceivedCardsTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.clearBoard();
        this.activity.beginRound();
        // If the same runnable was posted twice, the first run removes the second, so the round
        // starts only once.
        this.activity.handler.removeCallbacks(this);
    }
}
