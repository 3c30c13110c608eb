/*
 * Saves the alerts volume from the seek bar and keeps the alerts toggle matching it: on when the
 * value is above zero, off at zero.
 */
package com.lantaren.sipa;

import android.widget.SeekBar;

final class SoundsAlertsSeekListener implements SeekBar.OnSeekBarChangeListener {

  final SoundsActivity parent;

  SoundsAlertsSeekListener(SoundsActivity activity) { this.parent = activity; }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) { }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) { }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // fromUser keeps the given value only while the toggle is being changed. When the toggle
    // already matches, it is reset to false. For example, progress 0 with the toggle on unchecks
    // the toggle, while progress 40 with the toggle already on only clears fromUser.
    this.parent.fromUser = fromUser;
    // Each change is committed at once to SipaPrefs under ALERTS_VOLUME.
    this.parent.effectsPlayer.context.getSharedPreferences("SipaPrefs", 0).edit()
        .putInt("ALERTS_VOLUME", progress).commit();
    if (progress > 0) {
      if (!this.parent.alertsToggle.isChecked()) this.parent.alertsToggle.setChecked(true);
      else parent.fromUser = false;
    } else {
      if (this.parent.alertsToggle.isChecked()) this.parent.alertsToggle.setChecked(false);
      else parent.fromUser = false;
    }
  }
}
