/*
 * Runs once the fade-out delay has passed and starts a FadeOutTask from the saved volume, but only
 * if resume() has not cleared the pending flag in between.
 */
package com.lantaren.sipa.classes;

import android.os.Handler;

final class FadeOutDelayTask implements Runnable {
	
	final MusicPlayer musicPlayer;

	private final Handler handler;
	
	FadeOutDelayTask(MusicPlayer player, Handler h) {
		musicPlayer = player;
		handler = h;
	}
	
	@Override
	public final void run() {
		if (musicPlayer.fadeOutPending) {
			musicPlayer.fadeOutPending = false;				
			musicPlayer.fadeVolume = musicPlayer.getSavedVolume();
			Handler fadeOut = new Handler();
			fadeOut.postDelayed(new FadeOutTask(musicPlayer, fadeOut), 100);
		}
		handler.removeCallbacks(this);
	}
}
