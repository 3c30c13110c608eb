/*
 * Drives the card-dealing animation: at each start it shows one of the player's five cards
 * according to the activity's sharePhase, and at each end it plays a sound. The handler and
 * runnable are kept only so the last phase can drop the pending end action.
 */
package com.lantaren.sipa;

import android.os.Handler;
import android.view.animation.Animation;

final class GameAnimationListener implements Animation.AnimationListener {

  final GameActivity parent;
  private final Handler handler;
  private final Runnable endAction;

  GameAnimationListener(GameActivity activity, Handler handler, Runnable runnable) {
    this.parent = activity;
    this.handler = handler;
    this.endAction = runnable;
  }

  @Override
  public final void onAnimationStart(Animation animation) {
    // Phase n loads playerCards[n-1] into slot n-1. For example, phase 3 puts playerCards[2] into
    // cardSlot2. Any phase outside 1 to 5 changes nothing.
    if (this.parent.sharePhase == 1) {
      this.parent.cardSlot0.setImageDrawable(this.parent.loadCardDrawable(this.parent
          .gameState.playerCards[0]));
    } else if (this.parent.sharePhase == 2) {
      this.parent.cardSlot1.setImageDrawable(this.parent.loadCardDrawable(this.parent
          .gameState.playerCards[1]));
    } else if (this.parent.sharePhase == 3) {
      this.parent.cardSlot2.setImageDrawable(this.parent.loadCardDrawable(this.parent
          .gameState.playerCards[2]));
    } else if (this.parent.sharePhase == 4) {
      this.parent.cardSlot3.setImageDrawable(this.parent.loadCardDrawable(this.parent
          .gameState.playerCards[3]));
    } else if (this.parent.sharePhase == 5) {
      this.parent.cardSlot4.setImageDrawable(this.parent.loadCardDrawable(this.parent
          .gameState.playerCards[4]));
      // Phase 5 is the last card. It ends the card animation, lets the computer lead when
      // playHand is 4, and cancels the pending end action.
      GameActivity.finishCardAnimation(parent);
      if (this.parent.gameState.playHand == 4) this.parent.computerAskCard();
      handler.removeCallbacks(endAction);
    }
  }
  /**
   * Plays sound effect 5 at half volume after every run of the animation, whatever the phase.
   */
  @Override
  public final void onAnimationEnd(Animation animation) { this.parent.soundEffects.play(5, 0.5f); }

  @Override
  public final void onAnimationRepeat(Animation animation) { }
}
