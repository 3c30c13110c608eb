/*
 * Dialog callback that sets the pause activity's pending action to STOP and then finishes it, so
 * the stop choice is recorded before the activity closes.
 */
package com.lantaren.sipa.multiplayer;

import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.dialogs.DialogCallback;

/**
 * Callback implementation when quitting the game.
 */
final class StopPauseCallback implements DialogCallback {
    final MultiPauseActivity activity;

    StopPauseCallback(MultiPauseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        activity.pendingAction = GameAction.STOP;
        activity.finish();
    }
}
