/*
 * Handles the replay choice from the result dialog. It sets startNewGame to true and then finishes
 * the result activity.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ResultReplayConfirm implements DialogCallback {

  final ResultActionsListener parent;

  ResultReplayConfirm(ResultActionsListener listener) { this.parent = listener; }

  @Override
  public final void onAction() {
    this.parent.parent.startNewGame = true;
    this.parent.parent.finish();
  }
}
