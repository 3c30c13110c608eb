/*
 * Stores level 1 in the new-game activity's level field on every tap, overwriting any earlier
 * choice.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Sets the parent activity's level to 1 on click.
 */
final class NewGameLevel1Listener implements View.OnClickListener {

  final NewGameActivity parent;

  NewGameLevel1Listener(NewGameActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.level = 1; }
}
