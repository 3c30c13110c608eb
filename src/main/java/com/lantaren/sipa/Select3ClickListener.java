package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that selects level 3.
 */
final class Select3ClickListener implements View.OnClickListener {
    final NewGameActivity activity;

    Select3ClickListener(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the level is stored; no view changes on this click.
        this.activity.level = 3;
    }
}
