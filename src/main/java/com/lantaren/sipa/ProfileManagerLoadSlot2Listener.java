package com.lantaren.sipa;

import android.view.View;

/**
 * Loads slot 2 through the manager's shared loadSlot.
 */
final class ProfileManagerLoadSlot2Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerLoadSlot2Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { ProfileManagerActivity.loadSlot(this.parent, 2); }
}
