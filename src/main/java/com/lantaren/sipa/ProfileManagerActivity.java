/*
 * Manages three profile slots stored as save_1.json to save_3.json. refreshProfileSlots fills each
 * row from its file and puts a check on the slot named by AppConfig.cardFolder; a slot's avatar
 * view stays invisible while its file is absent, and the delete and select handlers use that
 * visibility to tell filled slots from empty ones. Selecting a filled slot makes it active, stores
 * its name in SharedPreferences and copies its fields into the PlayerSession singleton, while
 * selecting an empty slot opens ProfileEditorActivity for a new profile. onActivityResult restores
 * the active file name from SharedPreferences and redraws the rows.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.AvatarRepository;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertBuilder;
import com.lantaren.sipa.stats.PlayerSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManagerActivity extends Activity {

	private RelativeLayout profile1Layout, profile2Layout, profile3Layout;
	ImageView avatar1View, avatar2View, avatar3View;
	TextView account1View, account2View, account3View;
	ImageView check1View, check2View, check3View;
	private Button delete1Button, delete2Button, delete3Button;
	private Button select1Button, select2Button, select3Button;
	private Button export1Button, export2Button, export3Button;
	private MusicPlayer backgroundMusic;
	private AvatarRepository avatarResources;
	/**
	 * Constant values, so the switches below can use them as case labels; each equals the digit in
	 * its slot's file name.
	 */
	private final int slotOne = 1, slotTwo = 2, slotThree = 3;
	/**
	 * Collects each slot's full login; refreshProfileSlots appends to it on every call without
	 * clearing it.
	 */
	private ArrayList loginList = new ArrayList();
	PlayerSession gameState;
	private View rootView;
	/**
	 * True when the starting intent's "from" extra says so: finish() then reports RESULT_OK, and
	 * back does not open OptionsActivity.
	 */
	private boolean fromCaller = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = UiUtils.inflateWithFonts(R.layout.activity_profilemanager,
				this);
		setContentView(rootView);

		avatarResources = AvatarRepository.getInstance();
		gameState = PlayerSession.getInstance();

		profile1Layout = (RelativeLayout) rootView
				.findViewById(R.id.profilemanager_relativelayout_profile1);
		profile1Layout.setOnClickListener(new ProfileManagerSlot1Listener(this));
		avatar1View = (ImageView) rootView
				.findViewById(R.id.profilemanager_imageview_avatar1);
		// Hidden until refreshProfileSlots finds save_1.json; this visibility is what marks slot 1
		// as filled.
		avatar1View.setVisibility(View.INVISIBLE);

		check1View = (ImageView) rootView
				.findViewById(R.id.profilemanager_imageview_check1);
		check1View.setVisibility(View.INVISIBLE);
		account1View = (TextView) rootView
				.findViewById(R.id.profilemanager_textview_account1);
		delete1Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_delete1);
		delete1Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteProfileFile(slotOne);
			}
		});
		select1Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_select1);
		select1Button.setOnClickListener(new ProfileManagerLoadSlot1Listener(this));
		export1Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_export1);
		export1Button.setOnClickListener(new ProfileManagerExportSlot1Listener(this));

		profile2Layout = (RelativeLayout) rootView
				.findViewById(R.id.profilemanager_relativelayout_profile2);
		profile2Layout.setOnClickListener(new ProfileManagerSlot2Listener(this));
		avatar2View = (ImageView) rootView
				.findViewById(R.id.profilemanager_imageview_avatar2);
		avatar2View.setVisibility(View.INVISIBLE);

		check2View = (ImageView) rootView
				.findViewById(R.id.profilemanager_imageview_check2);
		check2View.setVisibility(View.INVISIBLE);
		account2View = (TextView) rootView
				.findViewById(R.id.profilemanager_textview_account2);
		delete2Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_delete2);
		delete2Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteProfileFile(slotTwo);
			}
		});
		select2Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_select2);
		select2Button.setOnClickListener(new ProfileManagerLoadSlot2Listener(this));
		export2Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_export2);
		export2Button.setOnClickListener(new ProfileManagerExportSlot2Listener(this));

		profile3Layout = (RelativeLayout) rootView
				.findViewById(R.id.profilemanager_relativelayout_profile3);
		profile3Layout.setOnClickListener(new ProfileManagerSlot3Listener(this));
		avatar3View = (ImageView) rootView
				.findViewById(R.id.profilemanager_imageview_avatar3);
		avatar3View.setVisibility(View.INVISIBLE);

		check3View = (ImageView) rootView
				.findViewById(R.id.profilemanager_imageview_check3);
		check3View.setVisibility(View.INVISIBLE);
		account3View = (TextView) rootView
				.findViewById(R.id.profilemanager_textview_account3);
		delete3Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_delete3);
		delete3Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteProfileFile(slotThree);
			}
		});
		select3Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_select3);
		select3Button.setOnClickListener(new ProfileManagerLoadSlot3Listener(this));
		export3Button = (Button) rootView
				.findViewById(R.id.profilemanager_button_export3);
		export3Button.setOnClickListener(new ProfileManagerExportSlot3Listener(this));

		try {
			refreshProfileSlots();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent userIntent = getIntent();

		Bundle caller = userIntent.getExtras();


		// getExtras() is null when the intent carries no extras, and a missing "from" leaves
		// fromCaller false.
		if (caller != null && userIntent.hasExtra("from"))
			fromCaller = caller.getBoolean("from");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed() has already finished this screen; without a caller it opens
		// OptionsActivity in its place.
		if (!fromCaller) {
			Intent insideIntent = new Intent(ProfileManagerActivity.this,
					OptionsActivity.class);

			startActivity(insideIntent);
		}
	}

	@Override
	public void finish() {
		if (fromCaller) {
			setResult(RESULT_OK);
		}

		super.finish();
	}

	@Override
	public void onPause() {
		super.onPause();

		// backgroundMusic is assigned in onResume, which always runs before onPause.
		if (backgroundMusic.player.isPlaying())
			backgroundMusic.fadeOut();
	}

	@Override
	public void onResume() {
		super.onResume();

		backgroundMusic = MusicPlayer.getInstance();
		backgroundMusic.resume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The slot opened for the editor or viewer stays active only if a save stored it.
		AppConfig.cardFolder = getSharedPreferences("SipaPrefs", MODE_PRIVATE).getString(
				"PROFILE_PREFS", "no_profile");
		// The request code is ignored; only a RESULT_OK result, which the editor sets on each
		// save-button click, redraws the rows. The default "no_profile" matches no slot file, so
		// no check shows when nothing was saved.
		if (resultCode == RESULT_OK) {
			try {
				refreshProfileSlots();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the check marks are reset first, so a slot whose file is missing keeps whatever its
	 * avatar and name views already show. A JSONException, for example from a missing avatar key,
	 * stops the refresh at that slot and reaches the caller.
	 */
	private void refreshProfileSlots() throws JSONException {

		check1View.setVisibility(View.INVISIBLE);
		check2View.setVisibility(View.INVISIBLE);
		check3View.setVisibility(View.INVISIBLE);

		String slotFileContents = UiUtils.readFile(this, "save_1.json");

		if (slotFileContents != null) {

			JSONObject cardJson = new JSONObject(slotFileContents);

			avatar1View.setImageResource(avatarResources
					.getAvatarResource(cardJson.getInt(gameState.avatarKey)));
			avatar1View.setVisibility(View.VISIBLE);
			// The part before the first "@" is cut to nine characters; a login whose local part
			// has 12 characters shows only its first 9.
			String userName = cardJson.getString(gameState.loginKey).split("@")[0]
					.toString();
			if (userName.length() > 9)
				userName = userName.substring(0, 9);

			account1View.setText(userName);
			loginList.add(cardJson.getString(gameState.loginKey));

			// Only the slot whose file name equals AppConfig.cardFolder exactly gets its check
			// mark.
			if (AppConfig.cardFolder.equals("save_1.json"))
				check1View.setVisibility(View.VISIBLE);
		}

		slotFileContents = UiUtils.readFile(this, "save_2.json");

		if (slotFileContents != null) {

			JSONObject cardJson = new JSONObject(slotFileContents);

			avatar2View.setImageResource(avatarResources
					.getAvatarResource(cardJson.getInt(gameState.avatarKey)));
			avatar2View.setVisibility(View.VISIBLE);
			String userName = cardJson.getString(gameState.loginKey).split("@")[0]
					.toString();
			if (userName.length() > 9)
				userName = userName.substring(0, 9);

			account2View.setText(userName);
			loginList.add(cardJson.getString(gameState.loginKey));

			if (AppConfig.cardFolder.equals("save_2.json"))
				check2View.setVisibility(View.VISIBLE);

		}

		slotFileContents = UiUtils.readFile(this, "save_3.json");

		if (slotFileContents != null) {

			JSONObject cardJson = new JSONObject(slotFileContents);

			avatar3View.setImageResource(avatarResources
					.getAvatarResource(cardJson.getInt(gameState.avatarKey)));
			avatar3View.setVisibility(View.VISIBLE);
			String userName = cardJson.getString(gameState.loginKey).split("@")[0]
					.toString();
			if (userName.length() > 9)
				userName = userName.substring(0, 9);

			account3View.setText(userName);
			loginList.add(cardJson.getString(gameState.loginKey));

			if (AppConfig.cardFolder.equals("save_3.json"))
				check3View.setVisibility(View.VISIBLE);

		}

	}

	// Asks for confirmation before deleting the profile in the given slot.
	private void deleteProfileFile(int slotNumber) {

		switch (slotNumber) {
		case slotOne:
			// Only a filled slot gets the confirmation dialog, so the delete button of an empty
			// slot does nothing; the yes and no listeners receive this activity.
			if (avatar1View.getVisibility() != View.INVISIBLE) {
				AlertBuilder dialog = new AlertBuilder(
						getApplicationContext());
				dialog.setMessageResId(R.string.dialog_profile_delete);

				dialog.setPositiveButton(R.string.button_yes, new ProfileManagerDelete1Confirm(this));

				dialog.setNegativeButton(R.string.button_no, new ProfileManagerDelete1Cancel(this));
				dialog.show();
			}
			break;
		case slotTwo:
			if (avatar2View.getVisibility() != View.INVISIBLE) {
				AlertBuilder dialog = new AlertBuilder(
						getApplicationContext());
				dialog.setMessageResId(R.string.dialog_profile_delete);

				dialog.setPositiveButton(R.string.button_yes, new ProfileManagerDelete2Confirm(this));

				dialog.setNegativeButton(R.string.button_no, new ProfileManagerDelete2Cancel(this));
				dialog.show();
			}
			break;
		case slotThree:
			if (avatar3View.getVisibility() != View.INVISIBLE) {
				AlertBuilder dialog = new AlertBuilder(
						getApplicationContext());
				dialog.setMessageResId(R.string.dialog_profile_delete);

				dialog.setPositiveButton(R.string.button_yes, new ProfileManagerDelete3Confirm(this));

				dialog.setNegativeButton(R.string.button_no, new ProfileManagerDelete3Cancel(this));
				dialog.show();
			}
			break;
		default:
			break;
		}

	}

	// Makes an existing profile active, or opens the editor for an empty slot.
	void loadProfileFile(int slotNumber) throws JSONException {

		// For a filled slot whose file reads back, it moves the check mark, sets
		// AppConfig.cardFolder and the stored preference, then breaks out to load the session. A
		// filled slot whose file has gone missing also breaks out but loads nothing. Otherwise the
		// method returns right after starting another activity.
		boolean loaded = false;
		// Stays empty unless a slot's file is parsed; the copy below runs only when loaded is
		// true.
		JSONObject cardJson = new JSONObject();
		// Preference edits are staged here and written by commit() after the switch.
		SharedPreferences.Editor editor = getSharedPreferences("SipaPrefs",
				MODE_PRIVATE).edit();

		switch (slotNumber) {
		case slotOne: {
			if (avatar1View.getVisibility() == View.VISIBLE) {
				String fileContents = UiUtils.readFile(this, "save_1.json");
				if (fileContents != null) {
					cardJson = new JSONObject(fileContents);
					check1View.setVisibility(View.VISIBLE);
					check2View.setVisibility(View.INVISIBLE);
					check3View.setVisibility(View.INVISIBLE);
					// Any code reading AppConfig.cardFolder now sees this file as the active
					// profile.
					AppConfig.cardFolder = "save_1.json";
					editor.putString("PROFILE_PREFS", "save_1.json");
					loaded = true;
				}
				break;
			}
			// The editor reads and writes the file AppConfig.cardFolder names, so it must point at
			// this slot before the start.
			AppConfig.cardFolder = "save_1.json";
			Intent intent;
			if (avatar1View.getVisibility() == View.INVISIBLE) {
				intent = new Intent(this, ProfileEditorActivity.class);
				intent.putExtra("new", true);
			} else {
				intent = new Intent(this, ProfileViewerActivity.class);
				intent.putExtra("player", "player");
			}
			// The slot number doubles as the request code, though onActivityResult does not check
			// it.
			startActivityForResult(intent, 1);
			return;
		}
		case slotTwo: {
			if (avatar2View.getVisibility() == View.VISIBLE) {
				String fileContents = UiUtils.readFile(this, "save_2.json");
				if (fileContents != null) {
					cardJson = new JSONObject(fileContents);
					check1View.setVisibility(View.INVISIBLE);
					check2View.setVisibility(View.VISIBLE);
					check3View.setVisibility(View.INVISIBLE);
					AppConfig.cardFolder = "save_2.json";
					editor.putString("PROFILE_PREFS", "save_2.json");
					loaded = true;
				}
				break;
			}
			AppConfig.cardFolder = "save_2.json";
			Intent intent;
			if (avatar2View.getVisibility() == View.INVISIBLE) {
				intent = new Intent(this, ProfileEditorActivity.class);
				intent.putExtra("new", true);
			} else {
				intent = new Intent(this, ProfileViewerActivity.class);
				intent.putExtra("player", "player");
			}
			startActivityForResult(intent, 2);
			return;
		}
		case slotThree: {
			if (avatar3View.getVisibility() == View.VISIBLE) {
				String fileContents = UiUtils.readFile(this, "save_3.json");
				if (fileContents != null) {
					cardJson = new JSONObject(fileContents);
					check1View.setVisibility(View.INVISIBLE);
					check2View.setVisibility(View.INVISIBLE);
					check3View.setVisibility(View.VISIBLE);
					AppConfig.cardFolder = "save_3.json";
					editor.putString("PROFILE_PREFS", "save_3.json");
					loaded = true;
				}
				break;
			}
			AppConfig.cardFolder = "save_3.json";
			Intent intent;
			if (avatar3View.getVisibility() == View.INVISIBLE) {
				intent = new Intent(this, ProfileEditorActivity.class);
				intent.putExtra("new", true);
			} else {
				intent = new Intent(this, ProfileViewerActivity.class);
				intent.putExtra("player", "player");
			}
			startActivityForResult(intent, 3);
			return;
		}
		default:
			break;
		}

		// Reached only through a break, so the stored preference changes only when a profile was
		// loaded.
		editor.commit();

		if (loaded) {
			// Each key is copied only if present. For a missing key, the session keeps the value
			// that reset() gives, not the one from the profile loaded earlier.
			gameState.reset();
			// getInt and getString still throw when a present key holds a value of the wrong type,
			// leaving the later fields at their reset values.
			if (cardJson.has(gameState.avatarKey))
				gameState.avatarNumber = cardJson.getInt(gameState.avatarKey);
			if (cardJson.has(gameState.loginKey))
				gameState.login = cardJson.getString(gameState.loginKey);
			if (cardJson.has(gameState.usernameKey))
				gameState.name = cardJson.getString(gameState.usernameKey);
			if (cardJson.has(gameState.signatureKey))
				gameState.signature = cardJson.getString(gameState.signatureKey);
			if (cardJson.has(gameState.locationKey))
				gameState.location = cardJson.getString(gameState.locationKey);
			if (cardJson.has(gameState.localWonKey))
				gameState.localWins = cardJson.getInt(gameState.localWonKey);
			if (cardJson.has(gameState.localLostKey))
				gameState.localLosses = cardJson.getInt(gameState.localLostKey);
			if (cardJson.has(gameState.localExpKey))
				gameState.localExpired = cardJson.getInt(gameState.localExpKey);
			if (cardJson.has(gameState.onlineLostKey))
				gameState.onlineLosses = cardJson.getInt(gameState.onlineLostKey);
			if (cardJson.has(gameState.onlineWonKey))
				gameState.onlineWins = cardJson.getInt(gameState.onlineWonKey);
			if (cardJson.has(gameState.onlineExpKey))
				gameState.onlineExpired = cardJson.getInt(gameState.onlineExpKey);
			if (cardJson.has(gameState.gamesKey))
				gameState.gameCount = cardJson.getInt(gameState.gamesKey);
			if (cardJson.has(gameState.stopsKey))
				gameState.stopCount = cardJson.getInt(gameState.stopsKey);
		}
	}

	// Sends the slot's profile JSON through the chooser, as the options screen sends feedback. An
	// empty slot has no file and sends nothing.
	static void exportSlot(ProfileManagerActivity activity, int slotNumber) throws JSONException {
		// Example: slot 2 reads save_2.json and uses that name as the subject.
		String fileName = "save_" + slotNumber + ".json";
		String fileContents = UiUtils.readFile(activity, fileName);
		if (fileContents == null)
			return;
		// ACTION_SEND wrapped in a chooser lets the user pick the app that sends the text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_SUBJECT, fileName);
		// Parsing and reserializing throws JSONException on malformed contents before the chooser
		// opens, and sends the object in JSONObject's compact form.
		intent.putExtra(Intent.EXTRA_TEXT, new JSONObject(fileContents).toString());
		activity.startActivity(Intent.createChooser(intent, "Send mail..."));
	}
}
