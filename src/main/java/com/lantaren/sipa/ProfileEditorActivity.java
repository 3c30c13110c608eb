/*
 * Edits one player profile kept as JSON in the file whose name AppConfig.cardFolder holds.
 * onCreate reads the "new" extra: an existing profile is loaded into the fields and its account is
 * shown as fixed text, while a new one keeps the account spinner. Each onResume refills the
 * spinner with the device's gmail.com accounts that no save_1 to save_3 file already uses, and may
 * offer once to create an account. The save button checks the name, then either asks to confirm
 * the account (new profile) or calls saveProfile directly. saveProfile writes the file, records it
 * as the active profile and schedules ProfileEditorFinishRunnable.
 */
package com.lantaren.sipa;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.AvatarRepository;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertBuilder;
import com.lantaren.sipa.stats.PlayerSession;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditorActivity extends Activity implements OnClickListener {
	String logTag = this.getClass().getSimpleName() + ": ";
	/**
	 * accountList holds the spinner's entries in spinner order, so a spinner position indexes it
	 * directly; savedLogins holds the logins found in the three save files.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList accountList, savedLogins;
	private Button saveButton;
	private CheckBox positionCheckBox;
	private EditText usernameField, signatureField;
	ImageButton avatarButton;
	private TextView locationView, accountView;
	private MusicPlayer backgroundMusic;
	private PlayerSession gameState;
	Spinner accountSpinner;
	/**
	 * The avatar index is 1-based and runs from 1 to AvatarRepository's avatar count. Editing
	 * starts it at the saved avatar.
	 */
	int avatarIndex = 1;
	/**
	 * Written under loginKey by saveProfile; for a new profile it follows the spinner selection
	 * through accountView's text.
	 */
	String selectedAccount;
	boolean createPromptShown = false;
	private boolean isNewProfile = false;
	/**
	 * For an existing profile this is the loaded object, so saveProfile overwrites only the edited
	 * keys and any other keys it already holds stay in the file.
	 */
	private JSONObject profileJson = new JSONObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = UiUtils.inflateWithFonts(
				R.layout.activity_profileeditor, this);
		setContentView(rootView);

		gameState = PlayerSession.getInstance();


		signatureField = (EditText) findViewById(R.id.profileeditor_edittext_signature);
		usernameField = (EditText) findViewById(R.id.profileeditor_edittext_username);

		avatarButton = (ImageButton) findViewById(R.id.profileeditor_imagebutton_avatar);

		avatarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextAvatar();
			}
		});

		positionCheckBox = (CheckBox) findViewById(R.id.profileeditor_checkbox_position);
		locationView = (TextView) findViewById(R.id.profileeditor_textview_location);

		saveButton = (Button) findViewById(R.id.profileeditor_button_save);
		saveButton.setOnClickListener(this);

		accountView = (TextView) findViewById(R.id.profileeditor_textview_account);
		accountSpinner = (Spinner) findViewById(R.id.profileeditor_spinner_accounts);

		accountSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectedAccount = accountList.get(position).toString();
						accountView.setText(selectedAccount);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		try {
			Intent userIntent = getIntent();
			Bundle userData = userIntent.getExtras();
			// A missing "new" key reads as false, which takes the existing-profile path.
			isNewProfile = userData.getBoolean("new");

			if (!isNewProfile) {

				accountSpinner.setVisibility(View.GONE);
				accountView.setVisibility(View.VISIBLE);

				// ProfileManagerActivity points AppConfig.cardFolder at the slot's file before
				// starting this editor.
				String profileFileContents = UiUtils.readFile(this,
						AppConfig.cardFolder);

				profileJson = new JSONObject(profileFileContents);

				// Each get throws JSONException when its key is missing, so fields after the first
				// missing key keep their layout values; without the signature key, for example,
				// the avatar and name are filled but signature, checkbox, location and account are
				// not.
				avatarIndex = profileJson.getInt(gameState.avatarKey);
				avatarButton.setImageResource(AvatarRepository.getInstance()
						.getAvatarResource(avatarIndex));
				usernameField.setText(profileJson
						.getString(gameState.usernameKey));
				signatureField.setText(profileJson
						.getString(gameState.signatureKey));
				positionCheckBox.setChecked(profileJson
						.getBoolean(gameState.showLocationKey));
				locationView.setText(profileJson.getString(gameState.locationKey));
				accountView.setText(profileJson.getString(gameState.loginKey));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();


	}

	@Override
	public void onPause() {
		super.onPause();

		// backgroundMusic is assigned in onResume, which always runs before onPause.
		if (backgroundMusic.player.isPlaying())
			backgroundMusic.fadeOut();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public synchronized void onResume() {
		super.onResume();
		savedLogins = new ArrayList();

		try {

			// A missing file reads as null and is skipped; a parse error ends the whole loop, so
			// logins in the later files are not collected.
			String[] jsonFiles = { "save_1.json", "save_2.json", "save_3.json" };

			for (int i = 0; i < jsonFiles.length; i++) {

				String contents = UiUtils.readFile(this, jsonFiles[i]);

				if (contents != null)
					savedLogins.add(new JSONObject(contents)
							.getString(gameState.loginKey));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An account is offered only if its name matches the e-mail pattern, the part after "@" is
		// exactly gmail.com, and no save file uses it yet; repeats within accountList are skipped
		// only when at least one login was saved. Example: three accounts, two at gmail.com and
		// one elsewhere, with one gmail.com account already in save_1.json, leave a single entry.
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccounts();

		accountList = new ArrayList();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				String[] parts = possibleEmail.split("@");

				if (parts[1].equals("gmail.com")
						&& !savedLogins.contains(possibleEmail)) {
					if (savedLogins.size() > 0) {
						if (!savedLogins.contains(possibleEmail)) {
							if (accountList.size() > 0) {
								if (!accountList.contains(possibleEmail))
									accountList.add(possibleEmail);
							} else
								accountList.add(possibleEmail);
						}
					} else
						accountList.add(possibleEmail);
				}
			}
		}

		ArrayAdapter<Object> dataAdapter = new ArrayAdapter<Object>(this,
				R.layout.simple_adapter_item, accountList);


		accountSpinner.setAdapter(dataAdapter);
		// A new adapter selects its first account. The account chosen before stays chosen, since
		// the save question returns here before the save runs.
		if (accountList.contains(selectedAccount))
			accountSpinner.setSelection(accountList.indexOf(selectedAccount));

		// Shown only while the list is empty, the spinner is visible and the prompt has not yet
		// appeared.
		showCreateAccountDialog();


		backgroundMusic = MusicPlayer.getInstance();
		backgroundMusic.resume();

	}

	private void showCreateAccountDialog() {
		// A visibility of 0 is View.VISIBLE, and the spinner stays visible only for a new profile,
		// since onCreate hides it otherwise.
		if (accountList.size() == 0 && accountSpinner.getVisibility() == 0
				&& !createPromptShown) {
			AlertBuilder dialog = new AlertBuilder(
					getApplicationContext());
			dialog.setMessageResId(R.string.dialog_create_account);

			dialog.setPositiveButton(R.string.button_create,
					new ProfileEditorAddAccountListener(this));

			dialog.setNegativeButton(R.string.button_cancel,
					new ProfileEditorCancelListener(this));

			dialog.show();
			createPromptShown = true;
		}
	}

	// Marks the add-account prompt as shown, so returning from Settings does not prompt again.
	static void prepareAddAccount(ProfileEditorActivity activity) {
		activity.createPromptShown = true;
	}

	// Cycles to the next avatar, wrapping around to the first one.
	private void showNextAvatar() {
		avatarIndex++;
		// Example: with four avatars, index 4 steps to 5, which is past the count and wraps to 1.
		if (avatarIndex > AvatarRepository.getInstance().getCount())
			avatarIndex = 1;

		avatarButton.setImageResource(AvatarRepository.getInstance()
				.getAvatarResource(avatarIndex));
	}

	/**
	 * Puts each edited field onto profileJson, writes it to the file AppConfig.cardFolder names,
	 * then records that file as the active profile; onClick calls it directly for an existing
	 * profile.
	 */
	final void saveProfile() {

		try {
			profileJson.put(gameState.usernameKey, usernameField.getText()
					.toString());

			if (signatureField.getText() != null)
				profileJson.put(gameState.signatureKey, signatureField.getText()
						.toString());

			profileJson.put(gameState.showLocationKey,
					positionCheckBox.isChecked());

			if (locationView.getText() != null)
				profileJson.put(gameState.locationKey, locationView.getText()
						.toString());

			profileJson.put(gameState.loginKey, selectedAccount);

			profileJson.put(gameState.avatarKey, avatarIndex);

		} catch (JSONException e) {
			// A JSONException stops the puts partway, but the write below still runs with the keys
			// put so far.
			e.printStackTrace();
		}

		// A failed write keeps the editor open, with nothing reported as saved.
		if (!UiUtils.writeFile(this, AppConfig.cardFolder,
				profileJson.toString()))
			return;

		setResult(RESULT_OK);
		// Locks the spinner so the account cannot change during the delay before the finish
		// runnable runs.
		accountSpinner.setEnabled(false);

		Toast toast = Toast.makeText(ProfileEditorActivity.this,
				R.string.profile_saved, Toast.LENGTH_LONG);
		toast.show();

		// ProfileManagerActivity.onActivityResult reads PROFILE_PREFS back, so this slot becomes
		// the active one only after a successful write.
		SharedPreferences userPrefeerences = getSharedPreferences("SipaPrefs", MODE_PRIVATE);

		userPrefeerences.edit().putString("PROFILE_PREFS", AppConfig.cardFolder).commit();

		final Handler handler = new Handler();
		// The 1000 ms delay leaves the saved toast on screen; the runnable also receives the
		// handler.
		handler.postDelayed(new ProfileEditorFinishRunnable(this, handler), 1000);


	}

	@Override
	public void onClick(View v) {

		// Checks run in order: no offered account on a new profile re-runs the create-account
		// prompt, a null or blank name shows a toast and focuses the field, a new profile asks to
		// confirm the account, and an existing one saves at once.
		if (accountList.size() <= 0 && accountSpinner.getVisibility() == 0)
			showCreateAccountDialog();
		else if (usernameField.getText() == null) {
			Toast toast = Toast.makeText(ProfileEditorActivity.this,
					R.string.profile_username_missing, Toast.LENGTH_LONG);
			toast.show();
			usernameField.requestFocus();

		} else if (usernameField.getText().toString().trim().equals("")) {
			Toast toast = Toast.makeText(ProfileEditorActivity.this,
					R.string.profile_username_missing, Toast.LENGTH_LONG);
			toast.show();
			usernameField.requestFocus();
		} else if (accountSpinner.getVisibility() == 0) {

			// accountView mirrors the spinner selection for a new profile and holds the loaded
			// login for an existing one.
			selectedAccount = accountView.getText().toString();
			AlertBuilder dialog = new AlertBuilder(
					getApplicationContext());
			dialog.setMessageResId(R.string.dialog_account_set);

			dialog.setPositiveButton(R.string.button_accept,
					new ProfileEditorSaveConfirmListener(this));

			dialog.setNegativeButton(R.string.button_cancel,
					new ProfileEditorCancelListener(this));

			dialog.show();
		} else {
			selectedAccount = accountView.getText().toString();
			saveProfile();
		}

		// Runs after every click, including failed checks, so the caller's onActivityResult
		// refreshes its slots even when nothing was saved.
		setResult(RESULT_OK);

	}
}
