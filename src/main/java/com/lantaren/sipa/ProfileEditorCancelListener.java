package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

/**
 * Cancel choice of an editor dialog; leaves the editor open and unchanged.
 */
final class ProfileEditorCancelListener implements DialogCallback {

  final ProfileEditorActivity parent;

  ProfileEditorCancelListener(ProfileEditorActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() { }
}
