package com.lantaren.sipa;

import android.view.View;

/**
 * Loads slot 3 through the manager's shared loadSlot.
 */
final class ProfileManagerLoadSlot3Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerLoadSlot3Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { ProfileManagerActivity.loadSlot(this.parent, 3); }
}
