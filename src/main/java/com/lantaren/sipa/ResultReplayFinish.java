/*
 * Does the same replay action as ResultReplayConfirm, but is bound directly to the result activity
 * instead of to a dialog listener.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ResultReplayFinish implements DialogCallback {

  final ResultActivity parent;

  ResultReplayFinish(ResultActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() {
    this.parent.startNewGame = true;
    this.parent.finish();
  }
}
