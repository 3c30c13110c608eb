package com.lantaren.sipa.multiplayer;

import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.dialogs.DialogCallback;

/**
 * Callback implementation that sets the REQUEST action and finishes the pause activity.
 */
final class PauseRequestCallback implements DialogCallback {
    final MultiPauseActivity activity;

    PauseRequestCallback(MultiPauseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        // Set before finish() so the requested action is already in place when the activity ends.
        activity.pendingAction = GameAction.REQUEST;
        activity.finish();
    }
}
