/*
 * Sets the parent new-game screen's points to 12 when its view is clicked.
 */
package com.lantaren.sipa;

import android.view.View;

final class NewGameSize12Listener implements View.OnClickListener {

  final NewGameActivity parent;

  NewGameSize12Listener(NewGameActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.points = 12; }
}
