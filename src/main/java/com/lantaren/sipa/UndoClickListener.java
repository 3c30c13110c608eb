package com.lantaren.sipa;

import android.view.View;

/**
 * Click listener that undoes the last move.
 */
final class UndoClickListener implements View.OnClickListener {
    final GameActivity activity;

    UndoClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored and the undo is left to the activity.
        this.activity.undoLastMove();
    }
}
