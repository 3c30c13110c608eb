/*
 * Animation listener that, once a card animation finishes, puts an image into the target view and
 * hides the source view, so the card appears to have moved. Start and repeat events are ignored,
 * so nothing changes until the animation ends.
 */
package com.lantaren.sipa;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * When the animation ends, shows the card in the target view and hides the source view.
 */
final class CardFlipListener implements Animation.AnimationListener {
    private final ImageView sourceView;
    private final ImageView targetView;
    final GameActivity activity;

    CardFlipListener(GameActivity activity, ImageView targetView, ImageView sourceView) {
        this.activity = activity;
        this.targetView = targetView;
        this.sourceView = sourceView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        // When playerDown is set, the target gets the generic "card" drawable instead of a copy of
        // whatever the source view showed.
        if (activity.playerDown) {
            targetView.setImageDrawable(activity.loadCardDrawable("card"));
        } else {
            targetView.setImageDrawable(sourceView.getDrawable());
        }
        // 4 is View.INVISIBLE: the source stops drawing but keeps its layout space, so surrounding
        // views do not shift.
        sourceView.setVisibility(4);
    }
}
