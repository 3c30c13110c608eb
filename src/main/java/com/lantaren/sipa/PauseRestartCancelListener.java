/*
 * Handles the no choice of the restart prompt. Its action is empty, so the game stays as it was.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class PauseRestartCancelListener implements DialogCallback {

  final PauseRestartClickListener parent;

  PauseRestartCancelListener(PauseRestartClickListener listener) { this.parent = listener; }

  @Override
  public final void onAction() { }
}
