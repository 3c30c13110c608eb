package com.lantaren.sipa;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lantaren.sipa.classes.CustomTypefaceSpan;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.widgets.ScrollingTextView;

/**
 * Displays the credits.
 * 
 * 
 */
public class CreditsActivity extends Activity implements View.OnClickListener {

	private final String	tag	= "CreditsActivity";
	private TextView		versionText;
	private ScrollingTextView		creditsView;
	private String[]				creditLines;
	private Typeface				font;
	private int						accentColor;
	private MusicPlayer				musicPlayer;
	private View					rootView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Fonts
		this.rootView = UiUtils.inflateWithFonts(R.layout.activity_credits, this);
		this.setContentView(this.rootView);

		// Music player
		this.musicPlayer = MusicPlayer.getInstance();

		// ScrollingTextView
		this.creditsView = (ScrollingTextView) this.rootView.findViewById(R.id.credits_scrollingtextview_credits);
		this.creditsView.setSpeed(45);
		this.creditsView.setOnClickListener(this);

		try {
			// Get version name
			final PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			// app_version must hold one format placeholder for the version name; if the package
			// lookup fails, the version text is left unchanged.
			final String version = String.format(this.getString(R.string.app_version), pInfo.versionName);

			// Showing version name
			this.versionText = (TextView) this.findViewById(R.id.credits_textview_version);
			this.versionText.setText(version);

		}
		catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Get array of credits from strings.xml
		this.creditLines = this.getResources().getStringArray(R.array.credits);

		// Font to apply to certain credit lines
		this.font = Typeface.createFromAsset(this.getAssets(), "fonts/EATER.ttf");

		// Set text color
		this.accentColor = this.getResources().getColor(R.color.ics_blue_3);

		final int headSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 30, this.getResources()
				.getDisplayMetrics());
		final int bodySize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, this.getResources()
				.getDisplayMetrics());

		// Add each credit line to the ScrollingTextView view and apply correct color, size, etc.
		boolean firstEntry = true;

		for (final String line : this.creditLines) {

			// To display special text with specific font
			Spannable spanText;
			// "head: " marks a section heading; every occurrence of the prefix is stripped before
			// styling.
			if (line.startsWith("head: ")) {

				final String cleanedText = line.replace("head: ", "");

				// For a new entry
				if (firstEntry == false) {
					// Three blank lines separate sections; firstEntry turns false after any line,
					// so only a line at the very start skips this gap.
					this.creditsView.append("\n\n\n");
				}

				spanText = new SpannableString(cleanedText + "\n");
				// Spans end at the text length and leave out the trailing newline; for "Music"
				// they cover 0 to 5.
				spanText.setSpan(new CustomTypefaceSpan("", this.font), 0, cleanedText.length(), 0);
				spanText.setSpan(new ForegroundColorSpan(this.accentColor), 0, cleanedText.length(), 0);
				spanText.setSpan(new AbsoluteSizeSpan(headSize), 0, cleanedText.length(), 0);

			}
			else {
				// Add line without any special formatting
				spanText = new SpannableString(line + "\n");
				spanText.setSpan(new ForegroundColorSpan(this.accentColor), 0, line.length(), 0);
				spanText.setSpan(new AbsoluteSizeSpan(bodySize), 0, line.length(), 0);
			}

			this.creditsView.append(spanText);

			firstEntry = false;
		}

		// Adding blank lines at the end for a fluid restart
		this.creditsView.append("\n\n ");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@SuppressWarnings("boxing")
	@Override
	public void onResume() {

		super.onResume();

		final MusicPlayer musicPlayer = this.musicPlayer;
		// fadeOutPending suppresses exactly one resume and is then cleared.
		if (musicPlayer.fadeOutPending) {
			musicPlayer.fadeOutPending = false;
		}
		else if (musicPlayer.pausedAtZero) {
			// Restarts the music once the audio focus is granted
			if (musicPlayer.audioManager.requestAudioFocus(musicPlayer.focusListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				// Playback restarts only when audio focus is granted; otherwise the music stays
				// silent.
				musicPlayer.fadeIn();
			}
		}
		else {
			musicPlayer.playTrack(4);
		}
		// Cleared on every resume, even when focus was denied, so the next resume goes to
		// playTrack.
		musicPlayer.pausedAtZero = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@SuppressWarnings("boxing")
	@Override
	public void onPause() {

		super.onPause();

		this.musicPlayer.fadeOut();

	}

	@Override
	public void onClick(final View v) {

		// Each click posts another CreditsFinisher, which runs after 2000 ms on the main thread.
		new Handler().postDelayed(new CreditsFinisher(this), 2000);
	}
}
