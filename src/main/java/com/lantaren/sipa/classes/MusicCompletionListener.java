/*
 * When a track ends, plays a new random track if random mode and shuffle are both on; otherwise it
 * plays the current track index again.
 */
package com.lantaren.sipa.classes;

import android.media.MediaPlayer;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final MusicPlayer musicPlayer;

	MusicCompletionListener(MusicPlayer player) {
		musicPlayer = player;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (musicPlayer.randomMode == true && musicPlayer.shuffleEnabled) {
			musicPlayer.playRandomTrack();
		} else {				
			musicPlayer.playTrack(musicPlayer.currentTrack);
		}
	}
	
}
