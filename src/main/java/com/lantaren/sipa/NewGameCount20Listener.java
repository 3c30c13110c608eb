package com.lantaren.sipa;

import android.view.View;

/**
 * Sets the parent activity's round count to 20 on click.
 */
final class NewGameCount20Listener implements View.OnClickListener {

  final NewGameActivity parent;

  NewGameCount20Listener(NewGameActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.rounds = 20; }
}
