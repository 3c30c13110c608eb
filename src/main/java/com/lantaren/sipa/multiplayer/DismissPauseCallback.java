package com.lantaren.sipa.multiplayer;

import com.lantaren.sipa.dialogs.DialogCallback;

/**
 * Callback implementation that does nothing when invoked.
 */
final class DismissPauseCallback implements DialogCallback {
    final MultiPauseActivity activity;

    DismissPauseCallback(MultiPauseActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves pendingAction and the activity unchanged, so dismissing the dialog has no effect.
     */
    @Override
    public final void onAction() {
        // No action needed
    }
}
