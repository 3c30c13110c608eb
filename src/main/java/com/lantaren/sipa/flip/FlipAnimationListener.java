/*
 * Called when the first half of a flip ends, it starts the second half on the other layout.
 * firstLayout picks which layout is hidden and which is shown. The new turn pivots on the shown
 * layout's centre, lasts 500 ms and slows toward its end.
 */
package com.lantaren.sipa.flip;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.lantaren.sipa.animation.RotationAxis;

/**
 * Ends the first half of a flip: the layout that was shown (points when firstLayout) is hidden,
 * keeping its space, and the other one turns in from the opposite edge to face the front.
 */
public final class FlipAnimationListener implements Animation.AnimationListener {

    private final boolean firstLayout;
    private final View pointsLayout;
    private final View roundsLayout;
    private final RotationAxis axis;

    public FlipAnimationListener(boolean firstLayout, View pointsLayout, View roundsLayout, RotationAxis axis) {
        this.firstLayout = firstLayout;
        this.pointsLayout = pointsLayout;
        this.roundsLayout = roundsLayout;
        this.axis = axis;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // firstLayout true: points is hidden and rounds turns from -90 to 0; false: rounds is
        // hidden and points turns from 90 to 0.
        View shown = firstLayout ? pointsLayout : roundsLayout;
        View next = firstLayout ? roundsLayout : pointsLayout;

        shown.setVisibility(View.INVISIBLE);
        // Made visible before its turn starts, since an invisible view is not drawn and its
        // animation would not be seen.
        next.setVisibility(View.VISIBLE);

        // The first half turned 0 to 90 for the points layout and 0 to -90 for the rounds one.
        FlipAnimation rotation = new FlipAnimation(firstLayout ? -90.0F : 90.0F, 0.0F,
                next.getWidth() / 2.0F, next.getHeight() / 2.0F, axis);
        // With the decelerating interpolator the turn moves fastest near its start angle and slows
        // as it faces the front.
        rotation.setDuration(500L);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        next.startAnimation(rotation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
