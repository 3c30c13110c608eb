/*
 * Shows a small menu whose two buttons and close icon each record a choice and end the activity,
 * which then hands that choice back to the activity that started it. The click handler sets at
 * most one of two flags and calls finish, and the overridden finish packs both flags into the
 * result Intent, so every way of leaving returns a result.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lantaren.sipa.classes.UiUtils;

public class BackMenuActivity extends Activity implements android.view.View.OnClickListener {

	private boolean								mainChosen	= false;
	private boolean								menuChosen	= false;
	private Button								mainButton;
	private Button								menuButton;
	private ImageButton							closeButton;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Any failure while inflating or wiring the buttons is only printed, so the activity still
		// opens.
		try {
			final View mainView = UiUtils.inflateWithFonts(R.layout.activity_back_menu, this);
			this.setContentView(mainView);

			// Getting references
			this.mainButton = (Button) mainView.findViewById(R.id.backmenu_button_main);
			this.mainButton.setOnClickListener(this);

			this.menuButton = (Button) mainView.findViewById(R.id.backmenu_button_menu);
			this.menuButton.setOnClickListener(this);

			this.closeButton = (ImageButton) mainView.findViewById(R.id.backmenu_imagebutton_close);
			this.closeButton.setOnClickListener(this);
		}
		catch (final Exception e) {
			e.printStackTrace();

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {

		switch (view.getId()) {
			case R.id.backmenu_button_menu:
				this.menuChosen = true;
				break;
			case R.id.backmenu_button_main:
				this.mainChosen = true;
				break;
			case R.id.backmenu_imagebutton_close:
				// Close clears both flags, so the caller receives false for "main" and for "menu".
				this.menuChosen = false;
				this.mainChosen = false;
				break;
			default:
				break;
		}

		this.finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {

		// Intent to send back
		final Intent data = new Intent();
		// This also runs when the activity ends through the back key, because Activity's default
		// back handling calls finish; in that case both extras are false.
		data.putExtra("main", this.mainChosen);
		data.putExtra("menu", this.menuChosen);

		// Returns the choice to the calling activity
		this.setResult(RESULT_OK, data);
		super.finish();
	}

}
