/*
 * Runs on the activity's handler, passes the shared played-card fields to resolveTrick, then
 * removes its own queued duplicates.
 */
package com.lantaren.sipa.bluetooth;

// Posted by onPlayerCard4Click when the player answers with hand card 4: decides the trick.
final class AnswerCardTask4 implements Runnable {

    final BluetoothGameActivity activity;

    AnswerCardTask4(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // Both played-card fields are read when this runs, not when it was posted.
        this.activity.resolveTrick(this.activity.playerPlayedCard, this.activity.opponentPlayedCard);
        // Removing after resolveTrick also cancels a copy posted again during that call.
        this.activity.handler.removeCallbacks(this);
    }
}
