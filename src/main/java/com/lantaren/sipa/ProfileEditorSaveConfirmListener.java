/*
 * Saves the profile through the editor's saveProfile once the save prompt is confirmed. It does
 * not close the editor itself.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ProfileEditorSaveConfirmListener implements DialogCallback {

  final ProfileEditorActivity parent;

  ProfileEditorSaveConfirmListener(ProfileEditorActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() {
    this.parent.saveProfile();
  }
}
