/*
 * Stores 20 in the new-game activity's rounds field on every tap, replacing any round count set
 * earlier.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Sets the parent activity's round count to 20 on click.
 */
final class NewGameRounds20Listener implements View.OnClickListener {

  final NewGameActivity parent;

  NewGameRounds20Listener(NewGameActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.rounds = 20; }
}
