/*
 * Reacts to audio focus changes for the shared MusicPlayer: a transient loss pauses its
 * MediaPlayer, a gain starts it, and a permanent loss gives the focus back and stops playback.
 */
package com.lantaren.sipa.classes;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	
	final MusicPlayer musicPlayer;
	
	AudioFocusListener(MusicPlayer player) {
		musicPlayer = player;
	}
	
	@Override
	public final void onAudioFocusChange(int focusChange) {			
		// Other focus codes, such as a loss that allows ducking, fall through with no action.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			// temporary loss of focus
			musicPlayer.player.pause();			
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			// to start playback
			musicPlayer.player.start();
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			// permanent loss of focus
			musicPlayer.audioManager.abandonAudioFocus(musicPlayer.focusListener);
			musicPlayer.player.stop();		
		} 
	}
	
}
