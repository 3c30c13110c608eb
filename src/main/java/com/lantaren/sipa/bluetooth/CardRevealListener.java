package com.lantaren.sipa.bluetooth;

import android.view.animation.Animation;

import com.lantaren.sipa.R;

/**
 * animCounter n fills view n-1 from playerCards[n-1], so playerCards needs at least five entries.
 */
final class CardRevealListener implements Animation.AnimationListener {

    final BluetoothGameActivity activity;

    CardRevealListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    // Shows the card of the slot being animated; with hand size 4 a lock is drawn over it.
    public final void onAnimationStart(Animation animation) {
        // The slot comes from animCounter as it stands when the animation starts. Values outside 1
        // to 5 change nothing.
        if (this.activity.animCounter == 1) {
            this.activity.playerCardView0.setBackgroundDrawable(BluetoothGameActivity.cardDrawable(this.activity, this.activity.gameState.playerCards[0]));
            // playHand is read again for every slot, so a change during the sequence locks only
            // the cards that come after it.
            if (this.activity.gameState.playHand == 4) {
                this.activity.playerCardView0.setImageResource(R.drawable.lock);
            }
        } else if (this.activity.animCounter == 2) {
            this.activity.playerCardView1.setBackgroundDrawable(BluetoothGameActivity.cardDrawable(this.activity, this.activity.gameState.playerCards[1]));
            if (this.activity.gameState.playHand == 4) {
                this.activity.playerCardView1.setImageResource(R.drawable.lock);
            }
        } else if (this.activity.animCounter == 3) {
            this.activity.playerCardView2.setBackgroundDrawable(BluetoothGameActivity.cardDrawable(this.activity, this.activity.gameState.playerCards[2]));
            if (this.activity.gameState.playHand == 4) {
                this.activity.playerCardView2.setImageResource(R.drawable.lock);
            }
        } else if (this.activity.animCounter == 4) {
            this.activity.playerCardView3.setBackgroundDrawable(BluetoothGameActivity.cardDrawable(this.activity, this.activity.gameState.playerCards[3]));
            if (this.activity.gameState.playHand == 4) {
                this.activity.playerCardView3.setImageResource(R.drawable.lock);
            }
        } else if (this.activity.animCounter == 5) {
            this.activity.playerCardView4.setBackgroundDrawable(BluetoothGameActivity.cardDrawable(this.activity, this.activity.gameState.playerCards[4]));
            if (this.activity.gameState.playHand == 4) {
                this.activity.playerCardView4.setImageResource(R.drawable.lock);
            }
            // Completion is reported when the fifth card's animation starts, not when it ends.
            BluetoothGameActivity.endShowing(this.activity);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // Sound 5 plays at half volume each time this animation ends.
        this.activity.SoundPlayer.play(5, 0.5f);
    }
}
