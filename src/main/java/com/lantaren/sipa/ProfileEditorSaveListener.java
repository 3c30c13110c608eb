package com.lantaren.sipa;

import android.view.View;

/**
 * Passes the save button click to the editor's own onClick.
 */
final class ProfileEditorSaveListener implements View.OnClickListener {

  final ProfileEditorActivity parent;

  ProfileEditorSaveListener(ProfileEditorActivity activity) { this.parent = activity; }

  @Override
  public final void onClick(View v) { parent.onClick(v); }
}
