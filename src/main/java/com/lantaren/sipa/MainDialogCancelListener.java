/*
 * Dialog callback for the main screen whose action is empty, so selecting it runs no code of its
 * own.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

/**
 * Dialog callback that does nothing.
 */
final class MainDialogCancelListener implements DialogCallback {
    final MainActivity activity;

    MainDialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
    }
}
