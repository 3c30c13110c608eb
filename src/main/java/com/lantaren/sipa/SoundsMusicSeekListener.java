/*
 * Passes the seek bar value straight to the music player's setVolume and keeps the music toggle
 * matching it: on above zero, off at zero.
 */
package com.lantaren.sipa;

import android.widget.SeekBar;

final class SoundsMusicSeekListener implements SeekBar.OnSeekBarChangeListener {

  final SoundsActivity parent;

  SoundsMusicSeekListener(SoundsActivity activity) { this.parent = activity; }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) { }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) { }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    this.parent.fromUser = fromUser;
    this.parent.musicPlayer.setVolume(progress);
    if (progress > 0) {
      // Every positive change calls playRandomTrack before the toggle check, and at zero no track
      // call is made.
      this.parent.musicPlayer.playRandomTrack();
      // As in the other sound seek bars, fromUser is reset to false when the toggle already
      // matches the value.
      if (!this.parent.musicToggle.isChecked()) this.parent.musicToggle.setChecked(true);
      else parent.fromUser = false;
    } else {
      if (this.parent.musicToggle.isChecked()) this.parent.musicToggle.setChecked(false);
      else parent.fromUser = false;
    }
  }
}
