/*
 * Opens the help screen with fromOptions set to false, then finishes the pause screen.
 */
package com.lantaren.sipa;

import android.content.Intent;
import android.view.View;

final class PauseHelpListener implements View.OnClickListener {

  final PauseActivity parent;

  PauseHelpListener(PauseActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    final Intent i = new Intent(parent, HelpActivity.class);
    i.putExtra("fromOptions", false);
    parent.startActivity(i);
    // Finishing after the start keeps the pause screen from staying beneath the help screen.
    parent.finish();
  }
}
