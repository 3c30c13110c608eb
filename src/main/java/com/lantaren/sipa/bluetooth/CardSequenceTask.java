/*
 * Drives a staggered animation of five card views by posting itself to a Handler. Each run raises
 * the activity's shared animCounter, clears the animation on the previous view, starts the same
 * Animation on the next view and reposts itself 200 ms later. The counter must be 0 before the
 * first post so the sequence begins at playerCardView0. If the counter is already above 4, a run
 * does nothing.
 */
package com.lantaren.sipa.bluetooth;

import android.os.Handler;
import android.view.animation.Animation;

final class CardSequenceTask implements Runnable {

    final BluetoothGameActivity activity;
    private final Animation animation;
    private final Handler handler;

    CardSequenceTask(BluetoothGameActivity bluetoothGameActivity, Animation animation, Handler handler) {
        this.activity = bluetoothGameActivity;
        this.animation = animation;
        this.handler = handler;
    }

    // Animates the five card views one after another, 200 ms apart.
    public final void run() {
        // Raising the counter before startAnimation means anything that reads animCounter while
        // the animation starts sees the 1-based slot of the view being started.
        this.activity.animCounter = this.activity.animCounter + 1;
        if (this.activity.animCounter == 1) {
            this.activity.playerCardView0.startAnimation(this.animation);
            this.handler.postDelayed(this, 200);
        } else if (this.activity.animCounter == 2) {
            this.activity.playerCardView0.clearAnimation();
            this.activity.playerCardView1.startAnimation(this.animation);
            this.handler.postDelayed(this, 200);
        } else if (this.activity.animCounter == 3) {
            this.activity.playerCardView1.clearAnimation();
            this.activity.playerCardView2.startAnimation(this.animation);
            this.handler.postDelayed(this, 200);
        } else if (this.activity.animCounter == 4) {
            this.activity.playerCardView2.clearAnimation();
            this.activity.playerCardView3.startAnimation(this.animation);
            this.handler.postDelayed(this, 200);
        } else if (this.activity.animCounter == 5) {
            this.activity.playerCardView3.clearAnimation();
            // There is no postDelayed here, so the chain ends after the fifth view and that view's
            // animation is not cleared.
            this.activity.playerCardView4.startAnimation(this.animation);
        }
    }
}
