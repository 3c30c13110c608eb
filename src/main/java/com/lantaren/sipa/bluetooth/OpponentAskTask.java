/*
 * Runnable for the activity's handler that calls the static unlockCards helper on its activity and
 * then removes its own queued posts.
 */
package com.lantaren.sipa.bluetooth;

// Posted by onOpponentCardPlayed once the opponent has led: unlocks the player's cards.
final class OpponentAskTask implements Runnable {

    final BluetoothGameActivity activity;

    OpponentAskTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // Does the same unlock as UnlockCardsTask, then unschedules itself.
        BluetoothGameActivity.unlockCards(this.activity);
        this.activity.handler.removeCallbacks(this);
    }
}
