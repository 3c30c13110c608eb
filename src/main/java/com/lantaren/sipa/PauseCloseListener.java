/*
 * Closes the pause screen by finishing its activity when the view is clicked.
 */
package com.lantaren.sipa;

import android.view.View;

final class PauseCloseListener implements View.OnClickListener {

  final PauseActivity parent;

  PauseCloseListener(PauseActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.finish(); }
}
