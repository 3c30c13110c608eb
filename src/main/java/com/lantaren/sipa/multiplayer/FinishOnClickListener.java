/*
 * Click listener that closes the owning MultiResultActivity by calling its finish method, whatever
 * view was clicked.
 */
package com.lantaren.sipa.multiplayer;

import android.view.View;

/**
 * Finishes the activity on click.
 */
final class FinishOnClickListener implements View.OnClickListener {
    final MultiResultActivity activity;

    FinishOnClickListener(MultiResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
