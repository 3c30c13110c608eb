package com.lantaren.sipa;

import android.view.View;

import org.json.JSONException;

/**
 * Loads slot 1 through the manager's shared loadProfileFile; a JSON error is only printed.
 */
final class ProfileManagerLoadSlot1Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerLoadSlot1Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    try {
      this.parent.loadProfileFile(1);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
