/*
 * Runs when the add-account prompt is accepted. It first lets the editor prepare through
 * prepareAddAccount, then opens the system add-account settings.
 */
package com.lantaren.sipa;

import android.content.Intent;
import android.provider.Settings;

import com.lantaren.sipa.dialogs.DialogCallback;

final class ProfileEditorAddAccountListener implements DialogCallback {

  final ProfileEditorActivity parent;

  ProfileEditorAddAccountListener(ProfileEditorActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() {
    ProfileEditorActivity.prepareAddAccount(this.parent);

    // Open the system's add account settings
    final Intent i = new Intent(Settings.ACTION_ADD_ACCOUNT);
    // The account-types extra limits the settings screen to the single type listed.
    i.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {"com.google"});
    this.parent.startActivity(i);
  }
}
