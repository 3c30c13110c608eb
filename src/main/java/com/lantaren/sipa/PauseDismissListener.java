/*
 * Finishes the pause screen on click, which is the same action as the close button.
 */
package com.lantaren.sipa;

import android.view.View;

final class PauseDismissListener implements View.OnClickListener {

  final PauseActivity parent;

  PauseDismissListener(PauseActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.finish(); }
}
