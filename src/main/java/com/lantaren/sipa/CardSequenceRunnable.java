/*
 * Self-reposting runnable that animates the five card slots one after another, 200 ms apart, using
 * one shared Animation. Progress lives in the activity's sharePhase counter, not in this object.
 * Each run advances that counter and picks the slot to animate from it. For the full sequence,
 * sharePhase must be 0 before the first post.
 */
package com.lantaren.sipa;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Runnable that runs animations for each slot card in sequence.
 */
final class CardSequenceRunnable implements Runnable {
    private final Animation animation;
    private final Handler handler;
    final GameActivity activity;

    CardSequenceRunnable(GameActivity activity, Animation animation, Handler handler) {
        this.activity = activity;
        this.animation = animation;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Worked trace: starting at 0, the first run makes it 1 and animates slot 0; 200 ms later
        // it becomes 2, slot 0 is cleared and slot 1 starts; and so on up to 5. Any value above 5
        // matches no branch, so the run does nothing.
        this.activity.sharePhase++;
        if (this.activity.sharePhase == 1) {
            this.activity.cardSlot0.startAnimation(this.animation);
            this.handler.postDelayed(this, 200);
        } else if (this.activity.sharePhase == 2) {
            // The same Animation instance is reused for every slot, so the previous slot's
            // animation is cleared before the next slot starts it.
            this.activity.cardSlot0.clearAnimation();
            this.activity.cardSlot1.startAnimation(this.animation);
            this.handler.postDelayed(this, 200);
        } else if (this.activity.sharePhase == 3) {
            this.activity.cardSlot1.clearAnimation();
            this.activity.cardSlot2.startAnimation(this.animation);
            this.handler.postDelayed(this, 200);
        } else if (this.activity.sharePhase == 4) {
            this.activity.cardSlot2.clearAnimation();
            this.activity.cardSlot3.startAnimation(this.animation);
            this.handler.postDelayed(this, 200);
        } else if (this.activity.sharePhase == 5) {
            this.activity.cardSlot3.clearAnimation();
            // No repost at phase 5, so the chain stops after slot 4. Slot 4's animation is left in
            // place.
            this.activity.cardSlot4.startAnimation(this.animation);
        }
    }
}
