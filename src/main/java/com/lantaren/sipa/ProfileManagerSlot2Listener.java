/*
 * Opens profile slot 2. An empty slot goes to the editor for a new profile, and a filled slot goes
 * to the viewer with editing allowed.
 */
package com.lantaren.sipa;

import android.content.Intent;
import android.view.View;

import com.lantaren.sipa.classes.AppConfig;

final class ProfileManagerSlot2Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerSlot2Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    // Set before launching so that the started screen works on save_2.json.
    AppConfig.cardFolder = "save_2.json";

    final Intent j;
    // A hidden avatar marks the slot as empty.
    if (this.parent.avatar2View.getVisibility() == View.INVISIBLE) {
      j = new Intent(this.parent, ProfileEditorActivity.class);
      j.putExtra("new", true);
    } else {
      j = new Intent(this.parent, ProfileViewerActivity.class);
      j.putExtra("player", "player");
      j.putExtra("edit", true);
    }
    // Request code 2 is the slot number, which tags the returned result.
    this.parent.startActivityForResult(j, 2);
  }
}
