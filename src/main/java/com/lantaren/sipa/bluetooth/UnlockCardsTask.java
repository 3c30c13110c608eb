/*
 * Handler runnable that calls the static BluetoothGameActivity.unlockCards on its activity; it
 * holds nothing but that reference, so one instance can be posted again on each turn.
 */
package com.lantaren.sipa.bluetooth;

// Posted by updateTurn when the turn passes to the player: unlocks the player's cards.
final class UnlockCardsTask implements Runnable {

    final BluetoothGameActivity activity;

    UnlockCardsTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        BluetoothGameActivity.unlockCards(this.activity);
        // Does the same unlock as OpponentAskTask, then unschedules itself.
        this.activity.handler.removeCallbacks(this);
    }
}
