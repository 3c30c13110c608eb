/*
 * Handler runnable that calls updateTurn on the Bluetooth game activity and then clears its own
 * queued posts; it carries no state of its own.
 */
package com.lantaren.sipa.bluetooth;

// Posted by onPlayerCard4Click when the player leads with hand card 4: updates the turn.
final class AskCardTask4 implements Runnable {

    final BluetoothGameActivity activity;

    AskCardTask4(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        this.activity.updateTurn();
        // Also cancels pending posts of this same task on the handler.
        this.activity.handler.removeCallbacks(this);
    }
}
