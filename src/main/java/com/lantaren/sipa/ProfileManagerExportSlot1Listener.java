/*
 * Exports profile slot 1 on click through the manager's static exportSlot.
 */
package com.lantaren.sipa;

import android.view.View;

import org.json.JSONException;

final class ProfileManagerExportSlot1Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerExportSlot1Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    try {
      ProfileManagerActivity.exportSlot(this.parent, 1);
    } catch (JSONException e) {
      // A JSONException is only printed, and the click then has no further effect.
      e.printStackTrace();
    }
  }
}
