/*
 * Shows a player profile in one of two modes chosen by intent extras: the local player's card,
 * read from the JSON file named by AppConfig.cardFolder, or the current opponent held in
 * MatchSession. onCreate binds the views and reads the 'edit', 'fromManager' and 'player' extras,
 * and loadProfile fills the local card and works out the titles and the fair-play percentage. The
 * edit button opens ProfileEditorActivity for a result; an OK result reloads the card and passes
 * OK back to this screen's caller. Music is picked up in onResume and faded in onPause, so onPause
 * depends on onResume having run.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.AvatarRepository;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.TitleManager;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.stats.MatchSession;
import com.lantaren.sipa.stats.PlayerData;
import com.lantaren.sipa.stats.PlayerSession;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileViewerActivity extends Activity implements View.OnClickListener {

	private ImageView avatarView;
	private TextView accountView;
	private TextView usernameView;
	private TextView signatureView;
	private TextView locationView;
	private TextView localWonView;
	private TextView localLostView;
	private TextView localExpView;
	private TextView localTitleView;
	private TextView onlineWonView;
	private TextView onlineLostView;
	private TextView onlineExpView;
	private TextView onlineTitleView;
	private TextView fairPlayView;
	private Button editButton;
	private LinearLayout buttonLayout;
	private RelativeLayout rootLayout;
	private PlayerSession dataCache;
	private MusicPlayer musicPlayer;
	/**
	 * Request code for the editor launch; onActivityResult reacts only to results that carry it.
	 */
	private int editRequestCode = 1;
	/**
	 * Defaults to true; only a 'fromManager' extra set to false switches the screen to the
	 * translucent black background.
	 */
	private boolean fromManager = true;
	
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(UiUtils.inflateWithFonts(R.layout.activity_profileviewer, this));
		
		// Used here only as the source of the JSON key names that loadProfile looks up.
		dataCache = PlayerSession.getInstance();
		// The title manager gets this activity as its context before any getTitle call below turns
		// an expired-game count into a title.
		TitleManager.getInstance();
		TitleManager.setContext(this);
		
		avatarView = (ImageView) findViewById(R.id.profileviewer_imageview_avatar);
		accountView = (TextView) findViewById(R.id.profileviewer_textview_account);
		usernameView = (TextView) findViewById(R.id.profileviewer_textview_username);
		signatureView = (TextView) findViewById(R.id.profileviewer_textview_signature);
		locationView = (TextView) findViewById(R.id.profileviewer_textview_location);
		onlineWonView = (TextView) findViewById(R.id.profileviewer_textview_online_won);
		onlineLostView = (TextView) findViewById(R.id.profileviewer_textview_online_lost);
		onlineExpView = (TextView) findViewById(R.id.profileviewer_textview_online_exp);
		onlineTitleView = (TextView) findViewById(R.id.profileviewer_textview_online_title);
		localWonView = (TextView) findViewById(R.id.profileviewer_textview_local_won);
		localLostView = (TextView) findViewById(R.id.profileviewer_textview_local_lost);
		localExpView = (TextView) findViewById(R.id.profileviewer_textview_local_exp);
		localTitleView = (TextView) findViewById(R.id.profileviewer_textview_local_title);
		fairPlayView = (TextView) findViewById(R.id.profileviewer_textview_fairplay);
		editButton = (Button) findViewById(R.id.profileviewer_button_edit);
		editButton.setOnClickListener(this);
		buttonLayout = (LinearLayout) findViewById(R.id.profileviewer_linearlayout_button);
		rootLayout = (RelativeLayout) findViewById(R.id.profileviewer_relativelayout_root);
		
		Intent intent = getIntent();
		// Without extras none of the profile fields are filled, so the layout's own texts stay in
		// place.
		if (intent.getExtras() != null) 
		{
			// Bundle.getBoolean returns false for a missing key, so the edit button row shows only
			// when 'edit' is passed as true.
			if (!intent.getExtras().getBoolean("edit"))
			{
				buttonLayout.setVisibility(LinearLayout.GONE);
			}
			
			if (intent.hasExtra("fromManager"))
			{
				fromManager = intent.getExtras().getBoolean("fromManager");
			}
			
			if (!fromManager)
			{
				rootLayout.setBackgroundResource(R.drawable.translucent_background_black);
			}
			
			// Whenever extras are present, the 'player' extra is expected too. The exact string
			// "player" shows the local profile from file, and any other value shows the opponent.
			if (intent.getExtras().getString("player").equals("player"))
			{
				loadProfile();
			}
			else
			{
				PlayerData opponentData = MatchSession.getInstance();
				
				AvatarRepository.getInstance();
				avatarView.setImageResource(AvatarRepository.getAvatarResource(opponentData.avatarNumber));
				// The opponent has no account line, so that view is removed from the layout rather
				// than left blank.
				accountView.setVisibility(TextView.GONE);
				usernameView.setText(opponentData.name);
				signatureView.setText(opponentData.signature);
				
				// A hidden location and a location of "0" both show the 'unknown' text.
				if (!opponentData.showLocation || opponentData.location.equals("0"))
					locationView.setText(R.string.unknown);
				else
					locationView.setText(opponentData.location);
				
				localWonView.setText(String.valueOf(opponentData.localWins));
				localLostView.setText(String.valueOf(opponentData.localLosses));
				localExpView.setText(String.valueOf(opponentData.localExpired));
				localTitleView.setText(TitleManager.getTitle(opponentData.localExpired));
				
				onlineWonView.setText(String.valueOf(opponentData.onlineWins));
				onlineLostView.setText(String.valueOf(opponentData.onlineLosses));
				onlineExpView.setText(String.valueOf(opponentData.onlineExpired));
				onlineTitleView.setText(TitleManager.getTitle(opponentData.onlineExpired));
				
				// fair play: share of games that were not stopped
				int percent = (int)(((float)(opponentData.gameCount - opponentData.stopCount) / (float)opponentData.gameCount) * 100f);
				// The int cast truncates: 8 games with 2 stops give 6/8 = 0.75, shown as 75. With
				// zero games the float division gives NaN, and casting NaN to int yields 0, so 0%
				// is shown.
				fairPlayView.setText(percent + getString(R.string.global_percent));
				
				// Opponent profiles have no edit path, so the button row is hidden whatever 'edit'
				// said.
				buttonLayout.setVisibility(LinearLayout.GONE);
			}
		}
		
		// Default result. Only an OK from the editor in onActivityResult replaces it, so the
		// caller sees CANCELED when nothing was edited.
		setResult(RESULT_CANCELED);
	}
	
	@Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// musicPlayer is assigned in onResume, which the lifecycle runs before onPause.
		if (musicPlayer.player.isPlaying())
			musicPlayer.fadeOut();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	
		// Fetched on every resume, so music also restarts when the editor closes and this screen
		// returns.
		musicPlayer = MusicPlayer.getInstance();
		musicPlayer.resume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result from the editor reloads the profile. It also reports OK back so the
		// caller can refresh.
		if (requestCode == editRequestCode && resultCode == RESULT_OK)
		{
			this.loadProfile();
			setResult(RESULT_OK);
		}
	}
	
	/**
	 * Fills the local player's views from the profile JSON. Each key is optional: a missing key
	 * leaves that view's current text untouched and its counter at 0. On a JSON error, views set
	 * before the failing key keep their new values. The title and fair-play lines still run, using
	 * whatever counters were read.
	 */
	private void loadProfile()
	{
		int games = 0;
		int stops = 0;
		int localExpired = 0;
		int onlineExpired = 0;
		
		String fileName = AppConfig.cardFolder;
		String data = UiUtils.readFile(this, fileName);
		
		try 
		{
			JSONObject json = new JSONObject(data);
			
			if (json.has(dataCache.avatarKey))
			{
				AvatarRepository.getInstance();
				avatarView.setImageResource(AvatarRepository.getAvatarResource(json.getInt(dataCache.avatarKey)));
			}
			
			if (json.has(dataCache.loginKey))
			{
				accountView.setText(json.getString(dataCache.loginKey));
			}
			
			if (json.has(dataCache.usernameKey))
			{
				usernameView.setText(json.getString(dataCache.usernameKey));
			}
			
			if (json.has(dataCache.signatureKey))
			{
				signatureView.setText(json.getString(dataCache.signatureKey));
			}
			
			if (json.has(dataCache.locationKey))
			{
				locationView.setText(json.getString(dataCache.locationKey));
			}
			
			if (json.has(dataCache.localWonKey))
			{
				localWonView.setText(String.valueOf(json.getInt(dataCache.localWonKey)));
			}
			
			if (json.has(dataCache.localLostKey))
			{
				localLostView.setText(String.valueOf(json.getInt(dataCache.localLostKey)));
			}
			
			if (json.has(dataCache.localExpKey))
			{
				localExpired = json.getInt(dataCache.localExpKey);
				// Kept aside so the local title can be derived after the try block, even if a
				// later key fails.
				localExpView.setText(String.valueOf(json.getInt(dataCache.localExpKey)));
			}
			
			if (json.has(dataCache.onlineLostKey))
			{
				onlineLostView.setText(String.valueOf(json.getInt(dataCache.onlineLostKey)));
			}
			
			if (json.has(dataCache.onlineWonKey))
			{
				onlineWonView.setText(String.valueOf(json.getInt(dataCache.onlineWonKey)));
			}
			
			if (json.has(dataCache.onlineExpKey))
			{
				onlineExpired = json.getInt(dataCache.onlineExpKey);
				onlineExpView.setText(String.valueOf(json.getInt(dataCache.onlineExpKey)));
			}
			
			// Games and stops are not shown themselves; they only feed the fair-play percentage.
			if (json.has(dataCache.gamesKey))
			{
				games = json.getInt(dataCache.gamesKey);
			}
			
			if (json.has(dataCache.stopsKey))
			{
				stops = json.getInt(dataCache.stopsKey);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		localTitleView.setText(TitleManager.getTitle(localExpired));
		onlineTitleView.setText(TitleManager.getTitle(onlineExpired));

		// fair play: share of games that were not stopped
		int percent = (int)(((float)(games - stops) / (float)games) * 100f);
		// Same truncating formula as for the opponent. If no games key was read, games stays 0 and
		// 0% is shown.
		fairPlayView.setText(String.valueOf(percent) + getString(R.string.global_percent));
		
		// While a match is marked active the edit button is disabled; nothing in this class
		// enables it again.
		if (MatchSession.getInstance().active)
		{
			editButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent(this, ProfileEditorActivity.class);
		intent.putExtra("new", false);
		// The editor's result comes back through onActivityResult under editRequestCode.
		startActivityForResult(intent, editRequestCode);
	}
}
