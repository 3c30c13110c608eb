/*
 * Plays push_left_in on the given result layout when run. It hands the animation's events to
 * ResultSlideInListener together with this runnable and the layout.
 */
package com.lantaren.sipa;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

final class ResultSlideInRunnable implements Runnable {

  final ResultActivity parent;
  private final RelativeLayout layout;

  ResultSlideInRunnable(ResultActivity activity, RelativeLayout layout) {
    this.parent = activity;
    this.layout = layout;
  }

  @Override
  public final void run() {
    final Animation slideIn = AnimationUtils.loadAnimation(this.parent, R.anim.push_left_in);
    // The layout is made visible before the animation starts, so the slide can be seen.
    this.layout.setVisibility(View.VISIBLE);
    this.layout.startAnimation(slideIn);
    slideIn.setAnimationListener(new ResultSlideInListener(this, this.layout));
  }
}
