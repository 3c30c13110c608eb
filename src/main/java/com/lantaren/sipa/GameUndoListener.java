package com.lantaren.sipa;

import android.view.View;

/**
 * Plays the first hand card (slot 0).
 */
final class GameUndoListener implements View.OnClickListener {

  final GameActivity parent;

  GameUndoListener(GameActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.card01Click(); }
}
