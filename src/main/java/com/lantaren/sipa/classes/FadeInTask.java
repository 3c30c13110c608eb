package com.lantaren.sipa.classes;

import android.os.Handler;

/**
 * Raises the player's volume by 20 every 100 ms, posting itself again on its handler, until the
 * saved volume is reached.
 */
final class FadeInTask implements Runnable {
	
	final MusicPlayer musicPlayer;

	private final Handler handler;
	
	FadeInTask(MusicPlayer player, Handler h) {
		musicPlayer = player;
		handler = h;
	}
	
	@Override
	public final void run() {
		// Keeps setVolume from storing each step in the preferences.
		musicPlayer.volumeAdjusting = true;	
		musicPlayer.fadeVolume += 20;	

		// With the default saved volume of 99, the steps are 20, 40, 60 and 80, then 100 is
		// clamped to 99.
		if (musicPlayer.fadeVolume >= musicPlayer.getSavedVolume()) {					
			musicPlayer.fadeVolume = musicPlayer.getSavedVolume();
			musicPlayer.setVolume(musicPlayer.fadeVolume);
			musicPlayer.volumeAdjusting = false;
			handler.removeCallbacks(this);
		} else {							
			musicPlayer.setVolume(musicPlayer.fadeVolume);
			handler.postDelayed(this, 100);
		} 
	}
}
