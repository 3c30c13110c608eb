/*
 * Opens profile slot 3. An empty slot goes to the editor for a new profile, and a filled slot goes
 * to the viewer with editing allowed.
 */
package com.lantaren.sipa;

import android.content.Intent;
import android.view.View;

import com.lantaren.sipa.classes.AppConfig;

final class ProfileManagerSlot3Listener implements View.OnClickListener {

  final ProfileManagerActivity parent;

  ProfileManagerSlot3Listener(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) {
    // Set before launching so that the started screen works on save_3.json.
    AppConfig.cardFolder = "save_3.json";

    final Intent j;
    // A hidden avatar marks the slot as empty.
    if (this.parent.avatar3View.getVisibility() == View.INVISIBLE) {
      j = new Intent(this.parent, ProfileEditorActivity.class);
      j.putExtra("new", true);
    } else {
      j = new Intent(this.parent, ProfileViewerActivity.class);
      j.putExtra("player", "player");
      j.putExtra("edit", true);
    }
    // Request code 3 is the slot number, which tags the returned result.
    this.parent.startActivityForResult(j, 3);
  }
}
