package com.lantaren.sipa;

import android.view.View;

import org.json.JSONException;

/**
 * Loads slot 2 through the manager's shared loadProfileFile; a JSON error is only printed.
 */
final class ProfileManagerLoadSlot2Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerLoadSlot2Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    try {
      this.parent.loadProfileFile(2);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
