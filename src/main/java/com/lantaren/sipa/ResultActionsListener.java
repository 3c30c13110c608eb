/*
 * Offers the result screen's choices in a dialog, with replay as the positive button and main menu
 * as the negative one. Both callbacks get this listener and reach the result activity through its
 * parent field.
 */
package com.lantaren.sipa;

import android.view.View;

import com.lantaren.sipa.dialogs.AlertBuilder;

final class ResultActionsListener implements View.OnClickListener {

  final ResultActivity parent;

  ResultActionsListener(ResultActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    final AlertBuilder builder = new AlertBuilder(this.parent.getApplicationContext());
    builder.setMessageResId(R.string.dialog_result_actions);
    builder.setPositiveButton(R.string.button_replay, new ResultReplayConfirm(this));
    builder.setNegativeButton(R.string.button_main, new ResultMainConfirm(this));
    builder.show();
  }
}
