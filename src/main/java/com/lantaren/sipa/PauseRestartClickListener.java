/*
 * Asks for restart confirmation with a yes/no dialog. Yes goes to PauseRestartConfirmListener and
 * no goes to PauseRestartCancelListener.
 */
package com.lantaren.sipa;

import android.view.View;

import com.lantaren.sipa.dialogs.AlertBuilder;

final class PauseRestartClickListener implements View.OnClickListener {

  final PauseActivity parent;

  PauseRestartClickListener(PauseActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    final AlertBuilder builder = new AlertBuilder(parent.getApplicationContext());
    builder.setMessageResId(R.string.dialog_restart_game);
    // Both callbacks receive this listener and reach the pause activity through its parent field.
    builder.setPositiveButton(R.string.button_yes, new PauseRestartConfirmListener(this));
    builder.setNegativeButton(R.string.button_no, new PauseRestartCancelListener(this));
    builder.show();
  }
}
