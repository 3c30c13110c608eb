/*
 * Deletes profile slot 3 after confirmation: it hides the slot's avatar and check mark, labels the
 * slot available and removes save_3.json.
 */
package com.lantaren.sipa;

import android.view.View;

import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.DialogCallback;

final class ProfileManagerDelete3Confirm implements DialogCallback {

  final ProfileManagerActivity parent;

  ProfileManagerDelete3Confirm(ProfileManagerActivity activity) { this.parent = activity; }

  @Override
  public final void onAction() {
    this.parent.avatar3View.setVisibility(View.INVISIBLE);
    this.parent.account3View.setText(R.string.available);
    this.parent.check3View.setVisibility(View.INVISIBLE);

    UiUtils.deleteFile(this.parent, "save_3.json");
    // If slot 3 was the active profile in AppConfig.cardFolder, it falls back to no_profile and
    // that value is committed to SipaPrefs under PROFILE_PREFS, so the stored choice no longer
    // names the deleted file.
    if (AppConfig.cardFolder.equals("save_3.json")) {
      AppConfig.cardFolder = "no_profile";
      this.parent.getSharedPreferences("SipaPrefs", 0).edit().putString("PROFILE_PREFS",
          AppConfig.cardFolder).commit();
    }
  }
}
