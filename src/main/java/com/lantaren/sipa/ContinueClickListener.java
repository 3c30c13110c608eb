package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that cleans the panel and deals the next hand.
 */
final class ContinueClickListener implements View.OnClickListener {
    final GameActivity activity;

    ContinueClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The panel is cleaned with false, unlike the timed hide, and before the next deal.
        this.activity.cleanGamePanel(false);
        this.activity.normalSharing();
        this.activity.pileButton.setEnabled(false);
    }
}
