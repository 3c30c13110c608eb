/*
 * Main menu screen that prepares shared app state and sends the player to single play, multiplayer
 * mode selection or options. onCreate resets the GameState singleton, shows the version name, sets
 * up the MusicPlayer singleton only when it has no player yet, and rebuilds the SoundEffectsPlayer
 * pool. It then starts LoadDataTask, which fills the PlayerSession singleton from the profile file
 * named by the "PROFILE_PREFS" preference. onClick reads profileJson, which that task sets, to
 * decide whether multiplayer may open, and ModeSelectActivity's choice comes back through
 * onActivityResult. Single play and options finish this activity after starting the next screen.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantaren.sipa.bluetooth.BluetoothGameActivity;
import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.CardTheme;
import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.SoundEffectsPlayer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.stats.PlayerSession;
import com.lantaren.sipa.dialogs.AlertBuilder;
import com.lantaren.sipa.dialogs.DialogState;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	
	private SharedPreferences preferences;
	
	/**
	 * Ties the ModeSelectActivity result to onActivityResult; a result with any other request code
	 * is ignored there.
	 */
	private final int modeRequestCode = 1;

	private Button singleButton;
	private Button multiButton;
	private ImageButton optionsButton;
	
	PlayerSession profile;
	/**
	 * Written by loadProfile on the background task. It stays null when no profile name is stored
	 * or readFile returns null, and while null the multiplayer button shows the profile-required
	 * dialog.
	 */
	String profileJson = null;
	
	private MusicPlayer musicPlayer;
	private SoundEffectsPlayer soundEffects;
	
	private TextView versionText;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Devuelve el layout con todos los fonts aplicados
        View view = UiUtils.inflateWithFonts(R.layout.activity_main, this);
        setContentView(view);
        
        // Runs on every creation, including when OptionsActivity or NewGameActivity start
        // MainActivity again on back.
        GameState.getInstance().reset();
        
        PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The version name is substituted into the app_version format string; on
			// NameNotFoundException the text view keeps whatever the layout gives it.
			String version = String.format(getString(R.string.app_version), pInfo.versionName);
			versionText = (TextView) findViewById(R.id.main_textview_version);
			versionText.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
                
        // Only the PROFILE_PREFS key is read from this private preferences file here.
        preferences = getSharedPreferences("SipaPrefs", Context.MODE_PRIVATE);
        profile = PlayerSession.getInstance();

        // Correr la musica al iniciar el juego
        musicPlayer = MusicPlayer.getInstance();
        // The application context is stored rather than this activity, so the long-lived singleton
        // keeps no reference to this screen; the same value is kept locally for the service lookup
        // below.
        Context context = musicPlayer.context = getApplicationContext();
        // The player is built only once per process. Later creations reuse the existing player,
        // playlist and volume instead of adding the five tracks again.
        if (musicPlayer.player == null) {
            musicPlayer.playlist = new ArrayList<>();
            musicPlayer.player = new MediaPlayer();
            musicPlayer.player.setOnCompletionListener(musicPlayer.completionListener);
            musicPlayer.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            musicPlayer.setVolume(musicPlayer.getSavedVolume());
            musicPlayer.playlist.add("sounds/arafat-african.mp3");
            musicPlayer.playlist.add("sounds/arafat-american.mp3");
            musicPlayer.playlist.add("sounds/arafat-nipow.mp3");
            musicPlayer.playlist.add("sounds/arafat-hate_or_feel.mp3");
            musicPlayer.playlist.add("sounds/arafat-code.mp3");
        }
		// Set outside the guard, so shuffle is on even when the player already existed.
		musicPlayer.shuffleEnabled = true;
        
		optionsButton = (ImageButton) findViewById(R.id.main_imagebutton_options);
		singleButton = (Button) findViewById(R.id.main_button_single);
		multiButton = (Button) findViewById(R.id.main_button_multi);

		// Unlike the music player, the sound pool and key map are rebuilt on every creation,
		// replacing the previous ones; the previous pool is released first.
		soundEffects = SoundEffectsPlayer.getInstance();
		// The sound pool loads through this activity as its context, unlike the music player,
		// which keeps the application context.
		soundEffects.context = this;
		if (soundEffects.soundPool != null)
			soundEffects.soundPool.release();
		// Up to 11 streams may play at once on the music stream; the last argument is the
		// sample-rate quality.
		soundEffects.soundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 0);
		soundEffects.audioManager = (AudioManager) soundEffects.context.getSystemService(Context.AUDIO_SERVICE);
		soundEffects.soundIds = new SparseArray<>();
		// Twelve sounds are loaded under keys 0 to 11. The limit of 11 caps concurrent playback,
		// not loaded samples. SoundPool loads asynchronously, so a sound may not be playable right
		// after this.
		soundEffects.soundIds.put(1, soundEffects.soundPool.load(soundEffects.context, R.raw.card_click, 1));
		soundEffects.soundIds.put(2, soundEffects.soundPool.load(soundEffects.context, R.raw.cpu_card_down, 1));
		soundEffects.soundIds.put(3, soundEffects.soundPool.load(soundEffects.context, R.raw.cpu_last_seven_counter, 1));
		soundEffects.soundIds.put(4, soundEffects.soundPool.load(soundEffects.context, R.raw.cpu_others_cards_counter, 1));
		soundEffects.soundIds.put(5, soundEffects.soundPool.load(soundEffects.context, R.raw.share_cards, 1));
		soundEffects.soundIds.put(0, soundEffects.soundPool.load(soundEffects.context, R.raw.sipa_theme, 1));
		soundEffects.soundIds.put(6, soundEffects.soundPool.load(soundEffects.context, R.raw.addpoint, 1));
		soundEffects.soundIds.put(9, soundEffects.soundPool.load(soundEffects.context, R.raw.game_break, 1));
		soundEffects.soundIds.put(8, soundEffects.soundPool.load(soundEffects.context, R.raw.game_loser, 1));
		soundEffects.soundIds.put(7, soundEffects.soundPool.load(soundEffects.context, R.raw.game_winner, 1));
		soundEffects.soundIds.put(10, soundEffects.soundPool.load(soundEffects.context, R.raw.button_click, 1));
		soundEffects.soundIds.put(11, soundEffects.soundPool.load(soundEffects.context, R.raw.message_notification_1, 1));
		
		optionsButton.setOnClickListener(this);
		singleButton.setOnClickListener(this);
		multiButton.setOnClickListener(this);
		
		// Holds the profile file name, or the sentinel "no_profile" when none is saved. It must be
		// set before the task starts because loadProfile reads it, and onClick tests the same
		// sentinel.
		AppConfig.cardFolder = preferences.getString("PROFILE_PREFS", "no_profile");
		
		// Runs off the UI thread and reports nothing back, so profileJson may still be null when
		// the first click arrives.
		LoadDataTask task = new LoadDataTask();
		task.execute();
		
		// Fixed to ZOO on every creation, whatever profile is loaded.
		AppConfig.cardTheme = CardTheme.ZOO;
    }
	
	@Override
	public void onBackPressed() {
		// Back shows a yes/no quit dialog instead of leaving the screen; each of the two listener
		// classes is handed this activity.
		AlertBuilder alertBuilder = new AlertBuilder(this);
		alertBuilder.setMessageResId(R.string.dialog_quit);
		alertBuilder.setPositiveButton(R.string.button_yes, new MainDialogConfirmListener(this));
		alertBuilder.setNegativeButton(R.string.button_no, new MainDialogCancelListener(this));
		alertBuilder.show();
	}
	
	public void onPause() {
    	super.onPause();
    	// Fades only while music is playing; onResume then calls resume.
    	if (musicPlayer.player.isPlaying())
    		musicPlayer.fadeOut(); 
    }
	
	public void onResume() {
		super.onResume();
		musicPlayer.resume();
	}
	
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// ModeSelectActivity always returns RESULT_OK, so a close or back there is reported as a
		// mode of NONE rather than as a cancel.
		if (resultCode == RESULT_OK && requestCode == modeRequestCode) {
			
			if (data.hasExtra("mode")) {
				
				// Bluetooth is the only mode that opens a screen from here; WIFI and ONLINE only
				// close the menu through the check below.
				if ((GameAction) data.getSerializableExtra("mode") == GameAction.BLUETOOTH) {
					Intent intent = new Intent(this, BluetoothGameActivity.class);
					startActivity(intent);
				}
				
				// Any chosen mode, Bluetooth included, closes the menu. For example, closing the
				// mode screen returns NONE and the menu stays open.
				if ((GameAction) data.getSerializableExtra("mode") != GameAction.NONE) {
					finish();
				}
				
			}
		}
		
	}

	// Loads the stored profile JSON and copies its values into the player session
	static void loadProfile(MainActivity activity) throws JSONException {
		// With no stored profile name, both profile and profileJson are left untouched.
		if (!AppConfig.cardFolder.equals("no_profile")) {
			activity.profileJson = UiUtils.readFile(activity, AppConfig.cardFolder);
			// A null result from readFile stops the load and leaves profileJson null.
			if (activity.profileJson != null) {
				// Text that is not valid JSON throws here, before reset(). The session then keeps
				// its previous values while profileJson is already non-null.
				JSONObject object = new JSONObject(activity.profileJson);
				// A key the file lacks keeps reset()'s value, not an earlier profile's.
				activity.profile.reset();
				// A key holding the wrong type makes getInt or getString throw. The task catches
				// that, leaving the session reset and filled only up to the failing key.
				if (object.has("_avatar")) {
					activity.profile.avatarNumber = object.getInt("_avatar");
				}
				if (object.has("_login")) {
					activity.profile.login = object.getString("_login");
				}
				if (object.has("_username")) {
					activity.profile.name = object.getString("_username");
				}
				if (object.has("_signature")) {
					activity.profile.signature = object.getString("_signature");
				}
				if (object.has("_location")) {
					activity.profile.location = object.getString("_location");
				}
				if (object.has("_localwon")) {
					activity.profile.localWins = object.getInt("_localwon");
				}
				if (object.has("_locallost")) {
					activity.profile.localLosses = object.getInt("_locallost");
				}
				if (object.has("_localexp")) {
					activity.profile.localExpired = object.getInt("_localexp");
				}
				if (object.has("_onlinelost")) {
					activity.profile.onlineLosses = object.getInt("_onlinelost");
				}
				if (object.has("_onlinewon")) {
					activity.profile.onlineWins = object.getInt("_onlinewon");
				}
				if (object.has("_onlineexp")) {
					activity.profile.onlineExpired = object.getInt("_onlineexp");
				}
				if (object.has("_games")) {
					activity.profile.gameCount = object.getInt("_games");
				}
				if (object.has("_stops")) {
					activity.profile.stopCount = object.getInt("_stops");
				}
			}
		}
	}
	
	// Exit game complete
	public final void exit() {
        // Releases the music player first, then ends the whole process rather than only this
        // activity.
        musicPlayer.player.release();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

	@Override
	public void onClick(View view) {
		
		// Single play, options and any other id fall through to finish() below. Multiplayer
		// returns early so the menu stays alive as the caller of ModeSelectActivity and can
		// receive its result.
		switch (view.getId()) {
			case R.id.main_button_single:

                Intent intentNewGame = new Intent(this, NewGameActivity.class);
                startActivity(intentNewGame);

				break;
			case R.id.main_button_multi:

				// Both the stored profile name and the loaded JSON are required; if either is
				// missing, the profile-required dialog opens instead.
				if (!AppConfig.cardFolder.equals("no_profile") && profileJson != null) {
					Intent intentCardSelect = new Intent(this, ModeSelectActivity.class);
					startActivityForResult(intentCardSelect, modeRequestCode);
				}
				else {
					AlertBuilder alertBuilder = new AlertBuilder(this);
					alertBuilder.setMessageResId(R.string.dialog_profile_required);
					alertBuilder.setPositiveButton(android.R.string.ok, new MainDialogDismissListener(this));
					alertBuilder.show();
				}

				return;
			case R.id.main_imagebutton_options:

				Intent intentOptions = new Intent(this, OptionsActivity.class);
                startActivity(intentOptions);

				break;
			default:
				break;
		}

        finish();

	}

	/**
	 * Runs loadProfile on a worker thread with no progress or result. A JSONException is only
	 * printed, so whatever fields were set before it remain.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				loadProfile(MainActivity.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
