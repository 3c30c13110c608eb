/*
 * Runnable that sets the given view to the drawable for the activity's askedCard. The value is
 * read when the task runs, not when it is created.
 */
package com.lantaren.sipa;

import android.widget.ImageView;

/**
 * Runnable that shows the asked card image.
 */
final class SetCardImageTask implements Runnable {
    private final ImageView imageView;
    final GameActivity activity;

    SetCardImageTask(GameActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        this.imageView.setImageDrawable(this.activity.loadCardDrawable(this.activity.askedCard));
    }
}
