/*
 * Shows a toast with the song and artist of the randomly chosen playlist entry; playRandomTrack
 * posts it one second after playback starts.
 */
package com.lantaren.sipa.classes;

import android.os.Handler;

import com.lantaren.sipa.R;

final class StartToastTask implements Runnable {
	
	final MusicPlayer musicPlayer;
	
	private final int trackIndex;
	
	private final Handler handler;

	StartToastTask(MusicPlayer player, int index, Handler h) {
		musicPlayer = player;
		trackIndex = index;
		handler = h;
	}
	
	@Override
	public final void run() {
		// Only the text between the first and second hyphens becomes the title, so
		// "sounds/A-B-C.mp3" gives the title "B" and the artist "A".
		String artistName = musicPlayer.playlist.get(trackIndex).toString().split("-")[0].toString().replace("sounds/", "");
		String songTitle = musicPlayer.playlist.get(trackIndex).toString().split("-")[1].toString().replace(".mp3", "").replace("_", " ");
		UiUtils.showToast(musicPlayer.context, musicPlayer.context.getString(R.string.toast_playing_music, songTitle, artistName));
		handler.removeCallbacks(this);
	}

}
