/*
 * Handler runnable that calls updateTurn on the Bluetooth game activity and then clears its own
 * queued posts; it carries no state of its own.
 */
package com.lantaren.sipa.bluetooth;

// Posted by onPlayerCard0Click when the player leads with hand card 0: updates the turn.
final class AskCardTask0 implements Runnable {

    final BluetoothGameActivity activity;

    AskCardTask0(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.updateTurn();
        // Also cancels any other pending posts of this task on the handler.
        this.activity.handler.removeCallbacks(this);
    }
}
