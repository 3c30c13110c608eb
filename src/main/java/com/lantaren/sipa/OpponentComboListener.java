/*
 * Animation callback that hides one star of the opponent's combo row when the animation ends.
 */
package com.lantaren.sipa;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the opponent star that the last trick took away, once it has slid down.
 */
final class OpponentComboListener implements Animation.AnimationListener {

  final GameActivity parent;

  OpponentComboListener(GameActivity activity) { this.parent = activity; }

  @Override
  public final void onAnimationStart(Animation animation) { }

  @Override
  public final void onAnimationEnd(Animation animation) {
    // The index is read at the end, so opponentCombo must still point at the star; getChildAt
    // gives null outside the child range.
    parent.opponentFullCombo.getChildAt(parent.opponentCombo).setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onAnimationRepeat(Animation animation) { }
}
