/*
 * Volume settings screen with a seek bar and an on/off toggle for each of music, effects and
 * alerts. onStart loads the current volumes from the MusicPlayer and SoundEffectsPlayer singletons
 * into the bars and toggles, then clears the loading flag. After that, flipping a toggle sets its
 * bar to 100 or 0. Each seek bar reports to its own listener class, which is given this activity.
 * Music resumes in onResume and fades out in onPause.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.SoundEffectsPlayer;
import com.lantaren.sipa.classes.UiUtils;

public class SoundsActivity extends Activity implements CompoundButton.OnCheckedChangeListener
{
	MusicPlayer musicPlayer;
	SoundEffectsPlayer effectsPlayer;
	private View rootView;
	private SeekBar musicSeekBar;
	private SeekBar effectsSeekBar;
	private SeekBar alertsSeekBar;
	ToggleButton musicToggle;
	ToggleButton effectsToggle;
	ToggleButton alertsToggle;
	/**
	 * Defaults to true; only a 'fromgame' extra set to false makes back reopen the options screen.
	 */
	private boolean fromGame = true;
	/**
	 * When true, the next toggle event only resets it to false and leaves the seek bars alone. It
	 * is package-visible, so code outside this class can set it.
	 */
	boolean fromUser = false;
	/**
	 * True until onStart has applied the stored volumes, so the setChecked calls made there don't
	 * drive the seek bars.
	 */
	private boolean loading = true;
	private final String tag = "SoundsActivity: ";
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        rootView = UiUtils.inflateWithFonts(R.layout.activity_sounds_manager, this);
        setContentView(rootView);
        
        musicSeekBar = (SeekBar) rootView.findViewById(R.id.sounds_seekbar_music);
        musicSeekBar.setOnSeekBarChangeListener(new SoundsMusicSeekListener(this));
        musicToggle = (ToggleButton) rootView.findViewById(R.id.sounds_togglebutton_music);
        musicToggle.setOnCheckedChangeListener(this);
        
        effectsSeekBar = (SeekBar) rootView.findViewById(R.id.sounds_seekbar_effects);
        effectsSeekBar.setOnSeekBarChangeListener(new SoundsEffectsSeekListener(this));
        effectsToggle = (ToggleButton) rootView.findViewById(R.id.sounds_togglebutton_effects);
        effectsToggle.setOnCheckedChangeListener(this);
        
        alertsSeekBar = (SeekBar) rootView.findViewById(R.id.sounds_seekbar_alerts);
        alertsSeekBar.setOnSeekBarChangeListener(new SoundsAlertsSeekListener(this));
        alertsToggle = (ToggleButton) rootView.findViewById(R.id.sounds_togglebutton_alerts);
        alertsToggle.setOnCheckedChangeListener(this);
        
        if (this.getIntent().hasExtra("fromgame"))
        	this.fromGame = this.getIntent().getBooleanExtra("fromgame", true);
    }
	
	@Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	
    	// super.onBackPressed finishes this screen first. When it was not opened from a game, the
    	// options screen is started in its place.
    	if (!this.fromGame)
    	{
    		this.startActivity(new Intent(this, OptionsActivity.class));
    	}
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (this.musicPlayer.player.isPlaying())
    		this.musicPlayer.fadeOut();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Players are fetched in onStart, which runs before onResume and onPause; both of those
		// use musicPlayer.
		this.musicPlayer = MusicPlayer.getInstance();
		this.effectsPlayer = SoundEffectsPlayer.getInstance();
		
		// effects
		if (this.effectsPlayer.getEffectsVolume() == this.effectsSeekBar.getMax())
		{
			this.effectsToggle.setChecked(true);
		}
		
		this.effectsSeekBar.setProgress(this.effectsPlayer.getEffectsVolume());
		
		// alerts
		if (this.effectsPlayer.getAlertsVolume() == this.alertsSeekBar.getMax())
		{
			this.alertsToggle.setChecked(true);
		}
		
		this.alertsSeekBar.setProgress(this.effectsPlayer.getAlertsVolume());
		
		// music
		if (this.musicPlayer.getSavedVolume() == this.musicSeekBar.getMax())
		{
			this.musicToggle.setChecked(true);
		}
		
		this.musicSeekBar.setProgress(this.musicPlayer.getSavedVolume());
		
		// From here on, a toggle change moves its seek bar.
		this.loading = false;
	}
	
	@Override
	synchronized public void onResume()
	{
		super.onResume();
		
		this.musicPlayer.resume();
	}
	
	// handle check event
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		switch (buttonView.getId()) 
		{
			case R.id.sounds_togglebutton_music:
				
				// Ignores the event while loading or after fromUser was set, and clears fromUser
				// in both cases, so one flagged event is swallowed.
				if (this.fromUser || this.loading)
				{
					this.fromUser = false;
					break;
				}
				
				// Checked sets the bar to 100 and unchecked sets it to 0; the effects and alerts
				// cases below follow the same rule.
				if (this.musicToggle.isChecked())
				{
					this.musicSeekBar.setProgress(100);
				}
				else
				{
					this.musicSeekBar.setProgress(0);
				}
				
				break;
				
			case R.id.sounds_togglebutton_effects:
				
				if (this.fromUser || this.loading)
				{
					this.fromUser = false;
					break;
				}
				
				if (this.effectsToggle.isChecked())
				{
					this.effectsSeekBar.setProgress(100);
				}
				else
				{
					this.effectsSeekBar.setProgress(0);
				}
				
				break;
			
			case R.id.sounds_togglebutton_alerts:
				
				if (this.fromUser || this.loading)
				{
					this.fromUser = false;
					break;
				}
				
				if (this.alertsToggle.isChecked())
				{
					this.alertsSeekBar.setProgress(100);
				}
				else
				{
					this.alertsSeekBar.setProgress(0);
				}
				
				break;
				
			default:
		}
	}
}
