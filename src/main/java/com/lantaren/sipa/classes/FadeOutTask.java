/*
 * Lowers the volume by 20 every 100 ms, posting itself again until it reaches zero; at zero,
 * setVolume pauses the player and clears the adjusting flag.
 */
package com.lantaren.sipa.classes;

import android.os.Handler;

final class FadeOutTask implements Runnable {
	
	final MusicPlayer musicPlayer;

	private final Handler handler;
	
	FadeOutTask(MusicPlayer player, Handler h) {
		musicPlayer = player;
		handler = h;
	}
	
	@Override
	public final void run() {
		musicPlayer.volumeAdjusting = true;	
		musicPlayer.fadeVolume -= 20;	


		// Starting from 99, the steps are 79, 59, 39 and 19, then -1 is clamped to 0.
		if (musicPlayer.fadeVolume <= 0) {	
			musicPlayer.fadeVolume = 0;
			musicPlayer.setVolume(musicPlayer.fadeVolume);							
			handler.removeCallbacks(this);							
		} else {							
			musicPlayer.setVolume(musicPlayer.fadeVolume);
			// Repeat this runnable code block again every 100 
			// milliseconds
			handler.postDelayed(this, 100);
		} 
	}
}
