package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

/**
 * Cancel choice of an editor dialog; leaves the editor open and clears createPromptShown, so the
 * add-account prompt can show again.
 */
final class ProfileEditorCancelListener implements DialogCallback {

  final ProfileEditorActivity parent;

  ProfileEditorCancelListener(ProfileEditorActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() { parent.createPromptShown = false; }
}
