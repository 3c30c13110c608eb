/*
 * Dialog callback for the game screen whose action is empty, so choosing it changes nothing in the
 * game.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class CancelDialogListener implements DialogCallback {
    final GameActivity activity;

    CancelDialogListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
    }
}
