/*
 * Closes the profile editor by finishing its activity once the close prompt is confirmed.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ProfileEditorCloseConfirmListener implements DialogCallback {

  final ProfileEditorActivity parent;

  ProfileEditorCloseConfirmListener(ProfileEditorActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() { parent.finish(); }
}
