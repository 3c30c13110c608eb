package com.lantaren.sipa.multiplayer;

import com.lantaren.sipa.dialogs.DialogCallback;

/**
 * Callback implementation for the pause dialog action.
 */
final class ResumePauseCallback implements DialogCallback {
    final MultiPauseActivity activity;

    ResumePauseCallback(MultiPauseActivity activity) {
        this.activity = activity;
    }

    /**
     * Neither sets pendingAction nor finishes, so the pause activity stays open.
     */
    @Override
    public final void onAction() {
        // No action needed
    }
}
