package com.lantaren.sipa;

import android.view.View;

import org.json.JSONException;

/**
 * Loads slot 3 through the manager's shared loadProfileFile; a JSON error is only printed.
 */
final class ProfileManagerLoadSlot3Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerLoadSlot3Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    try {
      this.parent.loadProfileFile(3);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
