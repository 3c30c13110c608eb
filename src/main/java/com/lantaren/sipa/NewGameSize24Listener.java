/*
 * Sets the parent new-game screen's points to 24 when its view is clicked.
 */
package com.lantaren.sipa;

import android.view.View;

final class NewGameSize24Listener implements View.OnClickListener {

  final NewGameActivity parent;

  NewGameSize24Listener(NewGameActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.points = 24; }
}
