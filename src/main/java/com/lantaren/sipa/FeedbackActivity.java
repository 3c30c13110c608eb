/*
 * Collects a free-text message and hands it to an email app through a chooser, using the fixed
 * recipient and subject held in the fields below. The music player is resumed and faded with the
 * activity's lifecycle, and the back key returns to the options screen.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.UiUtils;

/**
 * Displays a contact form for user feedback.
 * 
 * 
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private Button					sendButton;
	private EditText				messageField;
	/**
	 * Recipient and subject go into the send Intent as EXTRA_EMAIL and EXTRA_SUBJECT.
	 */
	private final String			recipientEmail	= "feedback@mail.example";
	private final String			emailSubject	= "Sipa game feedback";
	private View					rootView;
	private MusicPlayer				musicPlayer;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Fonts
		this.rootView = UiUtils.inflateWithFonts(R.layout.activity_feedback, this);
		this.setContentView(this.rootView);

		// Music player
		this.musicPlayer = MusicPlayer.getInstance();

		// Form fields
		this.messageField = (EditText) this.rootView.findViewById(R.id.feedback_edittext_message);

		// Send button
		this.sendButton = (Button) this.rootView.findViewById(R.id.feedback_button_send);
		this.sendButton.setOnClickListener(this);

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

		// Only the send button registers this listener, so the view id is not checked. A message
		// that is empty or only whitespace after trim shows a toast, and nothing is sent.
		if (this.messageField.getText() == null) {

			Toast.makeText(this, R.string.toast_message_empty, Toast.LENGTH_SHORT).show();

		}
		else if ((this.messageField.getText().toString().trim() != null)
				&& this.messageField.getText().toString().trim().equals("")) {

			Toast.makeText(this, R.string.toast_message_empty, Toast.LENGTH_SHORT).show();
		}
		else {
			// Send mail
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { this.recipientEmail });
			intent.putExtra(Intent.EXTRA_SUBJECT, this.emailSubject);
			// The message is sent trimmed, so "  hi \n" arrives as "hi".
			intent.putExtra(Intent.EXTRA_TEXT, this.messageField.getText().toString().trim());
			// createChooser lets the user pick which app sends the message each time.
			this.startActivity(Intent.createChooser(intent, "Send mail..."));
		}

	}
}
