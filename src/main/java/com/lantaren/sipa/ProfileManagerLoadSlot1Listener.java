package com.lantaren.sipa;

import android.view.View;

/**
 * Loads slot 1 through the manager's shared loadSlot.
 */
final class ProfileManagerLoadSlot1Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerLoadSlot1Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { ProfileManagerActivity.loadSlot(this.parent, 1); }
}
