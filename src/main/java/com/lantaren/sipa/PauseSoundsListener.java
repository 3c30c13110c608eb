/*
 * Opens the sound settings screen on click. Unlike the help button, it leaves the pause screen
 * open beneath it.
 */
package com.lantaren.sipa;

import android.content.Intent;
import android.view.View;

final class PauseSoundsListener implements View.OnClickListener {

  final PauseActivity parent;

  PauseSoundsListener(PauseActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    final Intent i = new Intent(parent, SoundsActivity.class);
    parent.startActivity(i);
  }
}
