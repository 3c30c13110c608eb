/*
 * On yes, restarts the game through the pause activity and then finishes that activity, in that
 * order.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class PauseRestartConfirmListener implements DialogCallback {

  final PauseRestartClickListener parent;

  PauseRestartConfirmListener(PauseRestartClickListener listener) { this.parent = listener; }

  @Override
  public final void onAction() {
    PauseActivity.restartGame(parent.parent);
    parent.parent.finish();
  }
}
