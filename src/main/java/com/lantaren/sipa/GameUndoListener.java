package com.lantaren.sipa;

import android.view.View;

/**
 * Passes the undo button click to GameActivity's static undoMove.
 */
final class GameUndoListener implements View.OnClickListener {

  final GameActivity parent;

  GameUndoListener(GameActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { GameActivity.undoMove(parent); }
}
