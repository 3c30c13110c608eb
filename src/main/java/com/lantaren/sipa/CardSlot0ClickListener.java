/*
 * Forwards a tap on the first hand-card view to GameActivity.card01Click, ignoring which view was
 * tapped.
 */
package com.lantaren.sipa;

import android.view.View;

/**
 * Plays the first hand card (slot 0).
 */
final class CardSlot0ClickListener implements View.OnClickListener {

  final GameActivity parent;

  CardSlot0ClickListener(GameActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.card01Click(); }
}
