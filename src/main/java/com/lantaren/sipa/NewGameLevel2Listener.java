/*
 * Stores level 2 in the new-game activity's level field on every tap, replacing whatever the other
 * level listeners wrote before it.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that selects level 2.
 */
final class NewGameLevel2Listener implements View.OnClickListener {
    final NewGameActivity activity;

    NewGameLevel2Listener(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the level is stored; no view changes on this click.
        this.activity.level = 2;
    }
}
