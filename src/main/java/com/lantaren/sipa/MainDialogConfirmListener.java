/*
 * Dialog callback for the main screen that, when its action fires, calls exit on the MainActivity
 * given at construction.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

/**
 * Dialog callback that exits MainActivity.
 */
final class MainDialogConfirmListener implements DialogCallback {
    final MainActivity activity;

    MainDialogConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.exit();
    }
}
