/*
 * Scans the pause screen's MessageList for a message with what 4 and closes the screen when it
 * finds one.
 */
package com.lantaren.sipa.multiplayer;

import android.os.Message;

import java.util.Iterator;

final class PauseMessageRunnable implements Runnable {
    final MultiPauseActivity pauseActivity;

    PauseMessageRunnable(MultiPauseActivity pauseActivity) {
        this.pauseActivity = pauseActivity;
    }

    @Override
    public final void run() {
        // Close the pause screen when message 4 is received
        Iterator iterator = pauseActivity.messageBus.iterator();
        // The loop does not stop at a match, so later messages are still read and each what-4
        // message calls finish() again.
        while (iterator.hasNext()) {
            Message listItem = (Message) iterator.next();
            switch (listItem.what) {
                case 4:
                    pauseActivity.finish();
                    break;
                default:
                    break;
            }// EOF switch()
        }
    }// EOF run()
}
