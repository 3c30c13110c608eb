/*
 * Handles the main menu choice from the result dialog. It clears startNewGame before finishing, so
 * the flag is already set when the activity closes.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ResultMainConfirm implements DialogCallback {

  final ResultActionsListener parent;

  ResultMainConfirm(ResultActionsListener listener) { this.parent = listener; }

  @Override
  public final void onAction() {
    this.parent.parent.startNewGame = false;
    this.parent.parent.finish();
  }
}
