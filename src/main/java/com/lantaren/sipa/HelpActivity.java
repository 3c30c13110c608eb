/*
 * Assembles a help page as one HTML string from localized resource strings and loads it into a
 * WebView. Each section is a heading plus a paragraph whose string resource receives one format
 * argument, filled with img tags for pictures under help/ in the assets folder. The music player
 * is obtained and resumed in onResume and faded in onPause. An optional boolean extra decides
 * whether the back key also opens the options screen.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lantaren.sipa.classes.MusicPlayer;

/**
 * Displays basic explanations about rules and combos.
 * 
 * 
 */
public class HelpActivity extends Activity {

	private WebView			webView;
	private MusicPlayer		musicPlayer;
	/**
	 * Defaults to true, so a caller that sends no "fromOptions" extra still gets the options
	 * screen on back.
	 */
	private boolean			cameFromOptions	= true;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_help);

		this.webView = (WebView) this.findViewById(R.id.help_webview);

		// The headings use a fixed inline color; only the first is h1, and the others are h3 with
		// a leading "#".
		final String smartTitle = "<h1 style='color: #31B0E1;'>"
				+ this.getResources().getString(R.string.help_smartTitle) + "</h1>";
		final String recap = "<p>" + this.getResources().getString(R.string.help_recap) + "</p>";

		final String rulesTitle = "<h3 style='color: #31B0E1;'>#"
				+ this.getResources().getString(R.string.help_rulesTitle) + "</h3>";
		// String.format inserts the image markup as the resource string's single argument; if that
		// string has no placeholder, the extra argument is ignored and no image appears.
		final String rules = "<p>"
				+ String.format(this.getResources().getString(R.string.help_rules),
						"<br /><img src='help/btn_pile_green.png' alt='picture' width=140 height=100 /><br />")
				+ "</p>";

		final String cardsTitle = "<h3 style='color: #31B0E1;'>#"
				+ this.getResources().getString(R.string.help_cardsTitle) + "</h3>";
		final String cards = "<p>"
				+ String
						.format(this.getResources().getString(R.string.help_cards),
								"<br /><img src='help/cardsType.png' alt='picture' width=314 height=110 /><br /><br /><img src='help/cardsClassement.png' alt='picture' width=710 height=110 /><br /><br /><img src='help/cardsClassementFalse.png' alt='picture' width=167 height=110 /><br /><br /><img src='help/cardsClassementFalse2.png' alt='picture' width=167 height=110 /><br />")
				+ "</p>";

		final String gamePlayTitle = "<h3 style='color: #31B0E1;'>#"
				+ this.getResources().getString(R.string.help_gamePlayTitle) + "</h3>";
		final String gamePlay = "<p>"
				+ String.format(this.getResources().getString(R.string.help_gamePlay),
						"<br /><img src='help/responses.png' alt='picture' width=342 height=148 /><br />") + "</p>";

		final String winTitle = "<h3 style='color: #31B0E1;'>#"
				+ this.getResources().getString(R.string.help_winTitle) + "</h3>";
		final String win = "<p>"
				+ String
						.format(this.getResources().getString(R.string.help_win),
								"<br /><img src='help/typeEnd.png' alt='picture' width=512 height=300 /><br /><br /><img src='help/typeEnd2.png' alt='picture' width=512 height=300 /><br /><br /><img src='help/typeEnd3.png'  alt='picture' width=512 height=300 /><br />")
				+ "</p>";

		final String pointsTitle = "<h3 style='color: #31B0E1;'>#"
				+ this.getResources().getString(R.string.help_pointsTitle) + "</h3>";
		final String points = "<p>"
				+ String
						.format(this.getResources().getString(R.string.help_points),
								"<br /><img src='help/seven.png' alt='picture' width=512 height=300 /><br /><br /><img src='help/fopre.png' alt='picture' width=512 height=300 /><br />")
				+ "</p>";

		final String combosTitle = "<h3 style='color: #31B0E1;'>#"
				+ this.getResources().getString(R.string.help_combosTitle) + "</h3>";
		final String combos = "<p>"
				+ String
						.format(this.getResources().getString(R.string.help_combos),
								"<br /><img src='help/sublim.png' /><br /><br /><img src='help/nice.png' /><br /><br /><img src='help/good.png' /><br /><br /><img src='help/breaker.png' /><br />")
				+ "</p>";

		// Loads the page with the assets folder as base URL for the images
		this.webView.loadDataWithBaseURL(
				"file:///android_asset/",
				"<html><head></head><body style='color: #555555;'>" + smartTitle + recap + rulesTitle + rules
						+ cardsTitle + cards + gamePlayTitle + gamePlay + winTitle + win + pointsTitle + points
						+ combosTitle + combos + "</body></html>", "text/html", "utf-8", "");

		if (this.getIntent().hasExtra("fromOptions")) {
			// The extra is read only when present, so the default of true survives an Intent
			// without it.
			this.cameFromOptions = this.getIntent().getExtras().getBoolean("fromOptions");
		}
	}

	@Override
	public void onPause() {

		super.onPause();

		// Fades out only while the music is playing
		if (this.musicPlayer.player.isPlaying()) {
			// musicPlayer is assigned in onResume, which the lifecycle always runs before onPause,
			// and the fade is skipped when the player reports it is not playing.
			this.musicPlayer.fadeOut();
		}
	}

	@Override
	public synchronized void onResume() {

		super.onResume();

		// The player is fetched here rather than in onCreate, so onPause depends on this
		// assignment.
		this.musicPlayer = MusicPlayer.getInstance();
		this.musicPlayer.resume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();

		// super.onBackPressed already finishes this activity; the options screen is started only
		// when the caller did not pass false for "fromOptions".
		if (this.cameFromOptions) {
			// Going back to options menu
			this.startActivity(new Intent(this, OptionsActivity.class));
		}

	}

}
