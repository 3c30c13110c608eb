/*
 * Builds a scrolling changelog at runtime from a string array resource and turns each entry into a
 * horizontal row. Entries starting with "v" become highlighted version headings, and all other
 * entries become smaller bullet lines. The shared music player is resumed and faded with the
 * activity's lifecycle. Both the close button and the back key lead to the options screen. A rate
 * button, hidden on creation, opens the store page for this package.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.UiUtils;

/**
 * Displays the changelog for this current version (and the previous versions).
 * 
 * 
 */
public class ChangelogActivity extends Activity implements View.OnClickListener {

	private View						rootView;
	private LinearLayout				contentLayout;
	private String[]					changelogLines;
	private ImageButton					closeButton;
	private Button						rateButton;
	/**
	 * Stays true until the first version heading is built, so only that heading skips the top
	 * padding that separates later versions from the bullets above them.
	 */
	private boolean						firstEntry	= true;
	private MusicPlayer					musicPlayer;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Fonts
		this.rootView = UiUtils.inflateWithFonts(R.layout.activity_changelog, this);
		this.setContentView(this.rootView);

		// Music player
		this.musicPlayer = MusicPlayer.getInstance();

		// Close button
		this.closeButton = (ImageButton) this.rootView.findViewById(R.id.changelog_imagebutton_close);
		this.closeButton.setOnClickListener(this);

		// Rate button
		this.rateButton = (Button) this.rootView.findViewById(R.id.changelog_button_rate);
		this.rateButton.setText(this.getString(R.string.button_rate, this.getString(R.string.app_name)));
		this.rateButton.setOnClickListener(this);
		this.rateButton.setVisibility(View.GONE);

		// Paddings
		final int paddingVersion = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20,
				this.getResources().getDisplayMetrics());
		// Like the version padding above, these use COMPLEX_UNIT_PX, which applyDimension returns
		// unchanged, so the paddings are 20, 5 and 2 raw pixels with no density scaling.
		final int paddingBase = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5,
				this.getResources().getDisplayMetrics());
		final int paddingBullet = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2,
				this.getResources().getDisplayMetrics());

		// Changelog data
		this.changelogLines = this.getResources().getStringArray(R.array.changelog);
		this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id.changelog_linearlayout_content);

		// Adding text views to the scroll view
		for (final String current : this.changelogLines) {

			// Sets a new text size
			int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, this.getResources()
					.getDisplayMetrics());

			// Uses the whole screen width
			final LinearLayout wrapperLayout = new LinearLayout(this);
			wrapperLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			wrapperLayout.setOrientation(LinearLayout.HORIZONTAL);

			// Adds a bullet for basic lines only
			final TextView bullet = new TextView(this);
			bullet.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			bullet.setGravity(Gravity.TOP);
			// textSize still holds the heading value of 20 here, and the one-argument
			// TextView.setTextSize reads it as scaled pixels.
			bullet.setTextSize(textSize);
			bullet.setTextColor(this.getResources().getColor(R.color.generic_black));
			bullet.setText(".");
			bullet.setPadding(paddingBullet, 0, paddingBullet, 0);

			// Creating the text view
			final TextView newView = new TextView(this);
			newView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// The test is case-sensitive: "v1.2" becomes a heading, while a line starting with an
			// uppercase "V" gets a bullet.
			if (current.startsWith("v")) {

				// For the version line, top-down padding
				if (!this.firstEntry) {
					newView.setPadding(0, paddingVersion, 0, 0);
				}

				this.firstEntry = false;

				// Specific formatting for the version line only
				newView.setTextColor(this.getResources().getColor(R.color.ics_blue_3));
				newView.setBackgroundResource(R.drawable.background_white_02);
				// replace swaps every lowercase "v" in the line, not only the leading one; for
				// example, "v1.2" becomes "  Version 1.2".
				newView.setText(current.replace("v", "  Version "));
				newView.setTypeface(null, Typeface.BOLD);

			}
			else {

				// For other lines, different text size, padding and a bullet
				textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, this.getResources()
						.getDisplayMetrics());
				newView.setTextColor(this.getResources().getColor(R.color.generic_black));
				newView.setText(current);
				newView.setPadding(0, 0, paddingBullet, paddingBase);
				// The bullet is built for every entry but attached only here, so version headings
				// have no bullet column.
				wrapperLayout.addView(bullet);
			}

			// This runs after the branch, so body lines get the reassigned 18 while headings keep
			// 20.
			newView.setTextSize(textSize);
			wrapperLayout.addView(newView);
			// Each row is a wrapper holding either the text alone or a bullet and then the text,
			// and rows are appended in array order.
			this.contentLayout.addView(wrapperLayout);
		}

		// Applying fonts
		UiUtils.applyFonts(this.contentLayout, this);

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
		this.musicPlayer.resume();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {

		super.onPause();
		this.musicPlayer.fadeOut();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// super.onBackPressed finishes this activity by default, and the options screen is then
		// started in its place.
		super.onBackPressed();
		// Going back to options menu
		this.startActivity(new Intent(this, OptionsActivity.class));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {

		switch (view.getId()) {
			case R.id.changelog_imagebutton_close:
				// Starting the options screen before finish mirrors the back-key path.
				this.startActivity(new Intent(this, OptionsActivity.class));
				this.finish();
				break;
			case R.id.changelog_button_rate:
				// Open market application with game's ID
				final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
				// The URI targets this app's own package name, so the store page shown is the one
				// for the installed package.
				final Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);

				try {
					this.startActivity(rateIntent);
				}
				catch (final ActivityNotFoundException e) {
					// When no app handles market: links, startActivity throws, and a toast is
					// shown instead.
					Toast.makeText(this, R.string.market_not_found, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}
}
