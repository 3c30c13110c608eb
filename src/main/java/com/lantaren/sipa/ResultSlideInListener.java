/*
 * Animation callback that makes the given result row visible when its slide-in animation ends.
 */
package com.lantaren.sipa;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Keeps a result row shown once it has slid in.
 */
final class ResultSlideInListener implements Animation.AnimationListener {

  /**
   * Kept for the runnable that built this listener; no callback here reads it.
   */
  final ResultSlideInRunnable parent;
  private final RelativeLayout layout;

  ResultSlideInListener(ResultSlideInRunnable runnable, RelativeLayout layout) {
    this.parent = runnable;
    this.layout = layout;
  }

  @Override
  public final void onAnimationStart(Animation animation) { }

  /**
   * Until this runs the row keeps whatever visibility the caller set before starting the
   * animation.
   */
  @Override
  public final void onAnimationEnd(Animation animation) { this.layout.setVisibility(View.VISIBLE); }

  @Override
  public final void onAnimationRepeat(Animation animation) { }
}
