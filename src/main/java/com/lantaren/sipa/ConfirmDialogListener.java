/*
 * Dialog callback that, when its action fires, calls confirmEndGame on the game activity it was
 * given.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ConfirmDialogListener implements DialogCallback {
    final GameActivity activity;

    ConfirmDialogListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.confirmEndGame();
    }
}
