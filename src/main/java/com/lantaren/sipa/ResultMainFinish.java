/*
 * Does the same as ResultMainConfirm, but is bound to the result activity directly instead of to a
 * dialog listener.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ResultMainFinish implements DialogCallback {

  final ResultActivity parent;

  ResultMainFinish(ResultActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() {
    this.parent.startNewGame = false;
    this.parent.finish();
  }
}
