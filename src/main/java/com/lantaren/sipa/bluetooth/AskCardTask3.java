/*
 * Handler runnable that calls updateTurn on the Bluetooth game activity and then clears its own
 * queued posts; it carries no state of its own.
 */
package com.lantaren.sipa.bluetooth;

// Posted by onPlayerCard3Click when the player leads with hand card 3: updates the turn.
final class AskCardTask3 implements Runnable {

    final BluetoothGameActivity activity;

    AskCardTask3(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.updateTurn();
        // Also cancels any other pending posts of this task on the handler.
        this.activity.handler.removeCallbacks(this);
    }
}
