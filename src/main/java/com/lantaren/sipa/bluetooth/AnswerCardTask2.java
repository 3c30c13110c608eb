/*
 * Runs on the activity's handler, passes the shared played-card fields to resolveTrick, then
 * removes its own queued duplicates so it acts once.
 */
package com.lantaren.sipa.bluetooth;

// Posted by onPlayerCard2Click when the player answers with hand card 2: decides the trick.
final class AnswerCardTask2 implements Runnable {

    final BluetoothGameActivity activity;

    AnswerCardTask2(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // Both played-card fields are read at run time, so later changes before the delay ends are
        // used.
        this.activity.resolveTrick(this.activity.playerPlayedCard, this.activity.opponentPlayedCard);
        // Removing after resolveTrick also cancels a copy posted again during that call.
        this.activity.handler.removeCallbacks(this);
    }
}
