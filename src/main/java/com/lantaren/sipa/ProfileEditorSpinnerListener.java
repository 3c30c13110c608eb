/*
 * Keeps the editor's selectedAccount in step with the account spinner's current choice.
 */
package com.lantaren.sipa;

import android.view.View;
import android.widget.AdapterView;

final class ProfileEditorSpinnerListener implements AdapterView.OnItemSelectedListener {

  final ProfileEditorActivity parent;

  ProfileEditorSpinnerListener(ProfileEditorActivity activity) { this.parent = activity; }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // Reads the spinner's selected item instead of using pos. It uses this.parent because the
    // parameter named parent hides the field.
    this.parent.selectedAccount = this.parent.accountSpinner.getSelectedItem().toString();
  }
  @Override
  public final void onNothingSelected(AdapterView<?> parent) { }
}
