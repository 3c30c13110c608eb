/*
 * Opens the profile, sound, rules, feedback, changelog or credits screen from six buttons wired in
 * onCreate, and fades or resumes the shared MusicPlayer with this screen's pause and resume. Back
 * starts a new MainActivity, because MainActivity finished itself when it opened options.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.UiUtils;

/**
 * Options menu. Every button except credits closes this screen after opening the next one.
 */
public class OptionsActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Obtained in onCreate, so it is already set for the first onResume and onPause.
	 */
	private MusicPlayer musicPlayer;
	
	// Layout objects
	private Button profilesButton;
	private Button soundsButton;
	private Button rulesButton;
	private Button feedbackButton;
	private Button changelogButton;
	private Button creditsButton;
	
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		rootView = UiUtils.inflateWithFonts(R.layout.activity_options, this);
		setContentView(rootView);
		musicPlayer = MusicPlayer.getInstance();

		profilesButton = (Button) rootView.findViewById(R.id.options_button_profiles);
		profilesButton.setOnClickListener(this);
    
		soundsButton = (Button) rootView.findViewById(R.id.options_button_sounds);
		soundsButton.setOnClickListener(this);
		
		// These buttons are looked up on the activity and the earlier ones on rootView; both
		// search the content view set above.
		rulesButton = (Button) findViewById(R.id.options_button_rules);
    	rulesButton.setOnClickListener(this);
    	
    	feedbackButton = (Button) findViewById(R.id.options_button_feedback);
    	feedbackButton.setOnClickListener(this);
    	
    	changelogButton = (Button) findViewById(R.id.options_button_changelog);
    	changelogButton.setOnClickListener(this);
    	
    	creditsButton = (Button) findViewById(R.id.options_button_credits);
    	creditsButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
	   	super.onResume();
	   	musicPlayer.resume();
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	// Unlike MainActivity, this fades without first checking whether music is playing.
    	musicPlayer.fadeOut(); 
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();

        // Started after super.onBackPressed has finished this screen; the menu has to be created
        // again because it closed itself when it opened options.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
            case R.id.options_button_profiles:

                Intent intentProfile = new Intent(this, ProfileManagerActivity.class);
                startActivity(intentProfile);

            break;
            case R.id.options_button_sounds:

                Intent intentSound = new Intent(this, SoundsActivity.class);
                // The sounds screen is the only destination given an extra, with "fromgame" set to
                // false.
                intentSound.putExtra("fromgame", false);
                startActivity(intentSound);

            break;

            case R.id.options_button_rules:

                Intent intentHelp = new Intent(this, HelpActivity.class);
                startActivity(intentHelp);

            break;

            case R.id.options_button_feedback:

                Intent intentFeedback = new Intent(this, FeedbackActivity.class);
                startActivity(intentFeedback);

            break;
            case R.id.options_button_credits:

                Intent intentCredits = new Intent(this, CreditsActivity.class);
                startActivity(intentCredits);

            // This returns instead of breaking, so options stays open behind the credits.
            return;

            case R.id.options_button_changelog:

                Intent intentChangelog = new Intent(this, ChangelogActivity.class);
                startActivity(intentChangelog);

            break;
	    }

        // Reached by profiles, sounds, rules, feedback and changelog.
        finish();
	}
}
