package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that shows the help.
 */
final class HelpClickListener implements View.OnClickListener {
    final GameActivity activity;

    HelpClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored and showing help is left to the activity.
        this.activity.showHelp();
    }
}
