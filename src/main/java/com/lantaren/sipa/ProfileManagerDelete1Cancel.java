/*
 * Handles the no choice of the slot 1 delete prompt. Its action is empty, so nothing is removed.
 */
package com.lantaren.sipa;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ProfileManagerDelete1Cancel implements DialogCallback {

  final ProfileManagerActivity parent;

  ProfileManagerDelete1Cancel(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() { }
}
