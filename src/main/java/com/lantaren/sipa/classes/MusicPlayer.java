package com.lantaren.sipa.classes;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The Class MusicPlayer.
 */
public final class MusicPlayer {

	/**
	 * The instance associated to the singleton.
	 */
	private static MusicPlayer instance;

	/**
	 * The {@link MediaPlayer} associated with the object.
	 */
	public MediaPlayer player;

	/**
	 * The current app context.
	 */
	public Context context;
	
	/**
	 * The {@link AudioManager} service.
	 */
	public AudioManager audioManager;
	
	/**
	 * A list with the paths of the sound files, used to provide 
	 * audio into the {@link MediaPlayer} object.
	 */
	public ArrayList playlist;

	/**
	 * The value of the current track playing.
	 */
	int currentTrack = 0;

	/**
	 * Determine whether the {@link MediaPlayer} is playing the
	 * tracks in a random fashion.
	 */
	boolean randomMode;

	/**
	 * Determine whether the shuffle mode, associated with random 
	 * playing tracks, is enabled. 
	 */
	public boolean shuffleEnabled;

	/**
	 * Temporary value used to determine the fade in/out process.
	 */
	int fadeVolume;

	/**
	 * The maximum allowed volume for the fading out/in process.
	 */
	private final int maxVolume = 100;

	/**
	 * The amount by which the volume changes at each fading step.
	 */
	private final int volumeStep = 20;

	/**
	 * The base to apply to the mathematics log operation used in the fading
	 * process.
	 */
	private final int logBase = 100;

	/**
	 * The key used to store the last music volume set in the preferences.
	 */
	private final String volumeKey = "MUSIC_VOLUME";

	/**
	 * Set when a fade out is requested. The fade out only starts if this is
	 * still set after the delay, so resuming in between cancels it.
	 */
	public boolean fadeOutPending; 
	
	/**
	 * Set when the volume reached zero and the music was paused, so that 
	 * resuming fades the music back in.
	 */
	public boolean pausedAtZero; 
	
	/**
	 * Set while fading, so the intermediate volumes are not stored in the
	 * preferences.
	 */
	boolean volumeAdjusting;	
	
	/** 
	 * Handle the automatic playing of the next song.
	 */
	public MediaPlayer.OnCompletionListener completionListener = new MusicCompletionListener(this);

	/**
	 * Handle the audio focus associated when using the {@link AudioManager} 
	 */
	public AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

	/** 
	 * Class constructor.
	 */
	public MusicPlayer() {

	}

	/**
	 * Synchronously return the current instance of the object.
	 * 
	 * @return The object instance.
	 */
	public static synchronized MusicPlayer getInstance() {
		// Lazily created on first use; the synchronized method keeps concurrent first calls from
		// building two players.
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	/**
	 * Randomly play any of the music tracks available, unless the player
	 * is already playing or the saved volume is zero.
	 */
	public final void playRandomTrack() {		
		int nextIndex = 0;

		// Outside random mode the current track is stopped first, so the isPlaying check below
		// lets a random track replace it.
		if (randomMode == false) {
			player.stop();
		}		
		// A track already playing in random mode is kept. A saved volume of zero means the music
		// is muted, so nothing starts.
		if (player.isPlaying() || getSavedVolume() == 0) {	
			return;
		}				
		AssetFileDescriptor afd = null;

		player.reset();
		randomMode = true;				
		Random random = new Random();
		// The playlist must hold at least one path, since Random.nextInt rejects a bound of zero.
		nextIndex = random.nextInt(playlist.size());

		try {	
			// Entries are asset paths. The offset and length pick the track out of the packed
			// asset file.
			afd = context.getAssets().openFd((String) playlist.get(nextIndex));
			setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		prepareSource();

		// Playback starts only when focus is granted (a result of 1), so no track-name toast
		// appears without focus.
		if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == 1) {
			player.start();

			Handler handler = new Handler();
			// The track name is shown one second after playback starts.
			handler.postDelayed(new StartToastTask(this, nextIndex, handler), 1000);
		}
	}

	/**
	 * Play the music from the selected track determined by the parameter.
	 * 
	 * @param trackIndex
	 * 		The position of the track in the list {@link #playlist} to be 
	 * 		played.
	 * 
	 * @see #playlist
	 */
	public final void playTrack(int trackIndex) {
		if (getSavedVolume() == 0) {	
			return;
		}				
		AssetFileDescriptor afd = null;			
		player.reset();
		randomMode = false;
		// Stored so the completion listener can replay this index when shuffle is off.
		currentTrack = trackIndex;

		try {
			afd = context.getAssets().openFd((String) playlist.get(trackIndex));
			setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		prepareSource();
		
		if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == 1) {
			player.start();

			Handler handler = new Handler();
			handler.postDelayed(new SeekToastTask(this, trackIndex, handler), 1000);
		}
	}

	/**
	 * Set the data source of the media.
	 * 
	 * @param afd
	 * 		The file descriptor.
	 * @param startOffset
	 * 		Offset in the source to start reading.
	 * @param length
	 * 		The length of the data.
	 */
	private void setDataSource(FileDescriptor afd, long startOffset, long length) {		
		try {			
			player.setDataSource(afd, startOffset, length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 	
	}

	/**
	 * Prepare media for playback.
	 */
	private void prepareSource(){
		try {			
			// prepares the player for playback, synchronously. After setting 
			// the source of the player, you must call prepare() or 
			// prepareAsync() and wait for MediaPlayer.OnPreparedListener.
			player.prepare();			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * Decrease the volume for the media.
	 */
	public final void fadeOut() {	
		// new Handler() binds to the calling thread, which must have a Looper. The delayed tasks
		// run on that thread.
		Handler fadeOutDelay = new Handler();
		// Start the fade out after 200 milliseconds.
		fadeOutDelay.postDelayed(new FadeOutDelayTask(this, fadeOutDelay), 200);		
		// resume() clears this flag within the 200 ms window, and FadeOutDelayTask then skips the
		// fade.
		fadeOutPending = true;
	}
	
	/**
	 * Set the playing music sound.  
	 * 
	 * @param value
	 *            The value that will be applied to the media volume.
	 */
	public final void setVolume(int value) {		
		// Fade steps leave the stored value alone, so the saved volume stays at the user's level.
		if (!volumeAdjusting) {
			context.getSharedPreferences("SipaPrefs", 0).edit().putInt(volumeKey, value).commit();
		}
		// Log curve over 0 to 99: 99 gives 1 - log 1 / log 100 = 1.0, 50 gives about 0.15, and 0
		// gives 0. At 100 the log argument would be zero.
		double volume = 1 - (Math.log(logBase - value) / Math.log(logBase));
		player.setVolume((float) volume, (float) volume);

		// Zero pauses rather than playing silently. It marks pausedAtZero so resume() fades back
		// in, and it ends a fade-out's adjusting state.
		if (value <= 0) {
			player.pause();
			pausedAtZero = true;
			volumeAdjusting = false;
		} else {			
			// Any positive value restarts a paused player, which is how a fade-in begins to sound.
			if (!player.isPlaying()) {
				player.start();
			}
		}	
	}

	/**
	 * Return the last media volume saved in the preferences.
	 * 
	 * @return	The saved volume.
	 */
	public final int getSavedVolume() {
		// Defaults to 99 when nothing is stored, the top of the range that setVolume maps to full
		// volume.
		return context.getSharedPreferences("SipaPrefs", 0).getInt(volumeKey, maxVolume - 1);
	}

	/**
	 * Increase the volume for the media.
	 */
	public final void fadeIn() {
		fadeVolume = 0;

		Handler fadeIn = new Handler();
		fadeIn.postDelayed(new FadeInTask(this, fadeIn), 100);
	}
	
	/**
	 * Resume the music: cancel a pending fade out, fade back in after the 
	 * volume reached zero, or else play a random track.
	 */
	public final void resume() {
		// A resume during the fade-out delay only cancels it; playback was never lowered.
		if (fadeOutPending) {
			// cancel the pending fade out
			fadeOutPending = false;
		} else {
			if (pausedAtZero) { 
				// resume at the last known point
				if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == 1) {
					fadeIn();
				}
			} else {
				playRandomTrack();
			}
		}		
		// Cleared on every path, so a later resume() without a new pause plays a random track.
		pausedAtZero = false; 
	}
	
}
