/*
 * Reacts only when the animation ends, setting the given layout VISIBLE so the row stays on screen
 * once the slide is over, whatever visibility it had before.
 */
package com.lantaren.sipa.multiplayer;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Leaves the slid-in row visible once its animation ends.
 */
final class AnimationEndListener implements Animation.AnimationListener {
    final SlideInLayoutRunnable runnable;
    private final RelativeLayout layout;

    AnimationEndListener(SlideInLayoutRunnable runnable, RelativeLayout layout) {
        this.runnable = runnable;
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.VISIBLE);
    }
}
