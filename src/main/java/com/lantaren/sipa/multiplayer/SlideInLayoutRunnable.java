/*
 * Runnable that reveals a hidden layout of MultiResultActivity with the push_left_in animation
 * when run, then hands the animation's end to an AnimationEndListener built from this runnable and
 * the layout.
 */
package com.lantaren.sipa.multiplayer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.lantaren.sipa.R;

/**
 * Slides in the specified layout.
 */
final class SlideInLayoutRunnable implements Runnable {
    private final RelativeLayout layout;
    final MultiResultActivity activity;

    SlideInLayoutRunnable(MultiResultActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        Animation animation;
        animation = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
        // The layout is made visible before the animation starts, otherwise nothing would be drawn
        // while it plays.
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(animation);
        animation.setAnimationListener(new AnimationEndListener(this, layout));
    }
}
