/*
 * Shows a toast with the song and artist of a playlist entry, parsed from its asset path;
 * playTrack posts it one second after a track starts.
 */
package com.lantaren.sipa.classes;

import android.os.Handler;

import com.lantaren.sipa.R;

final class SeekToastTask implements Runnable {
	
	final MusicPlayer musicPlayer;
	
	private final int trackIndex;
	
	private final Handler handler;

	SeekToastTask(MusicPlayer player, int index, Handler h) {
		musicPlayer = player;
		trackIndex = index;
		handler = h;
	}
	
	@Override
	public final void run() {
		// For "sounds/Band-My_Song.mp3", the artist is "Band" and the title is "My Song"; a path
		// with no hyphen makes the [1] index throw.
		String artistName = musicPlayer.playlist.get(trackIndex).toString().split("-")[0].toString().replace("sounds/", "");
		String songTitle = musicPlayer.playlist.get(trackIndex).toString().split("-")[1].toString().replace(".mp3", "").replace("_", " ");
		UiUtils.showToast(musicPlayer.context, musicPlayer.context.getString(R.string.toast_playing_music, songTitle, artistName));
		handler.removeCallbacks(this);
	}
}
