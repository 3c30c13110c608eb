/*
 * Animation callback that hides one star of the player's combo row when the animation ends.
 */
package com.lantaren.sipa;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the player star that the last trick took away, once it has slid down.
 */
final class PlayerComboListener implements Animation.AnimationListener {

  final GameActivity parent;

  PlayerComboListener(GameActivity activity) { this.parent = activity; }

  @Override
  public final void onAnimationStart(Animation animation) { }

  @Override
  public final void onAnimationEnd(Animation animation) {
    // The index is read at the end, so playerCombo must still point at the star; getChildAt gives
    // null outside the child range.
    parent.playerFullCombo.getChildAt(parent.playerCombo).setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onAnimationRepeat(Animation animation) { }
}
