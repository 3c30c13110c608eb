/*
 * Shows the pause menu over the game and reports back how it ended. onCreate fades the music out
 * if it is playing and gives each button a listener, and the close button marks a return to the
 * main screen. Every exit goes through finish(), which sets RESULT_OK with the boolean extras
 * "restart" and "main". Both are false unless restartGame or the close button set them.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.UiUtils;

public class PauseActivity extends Activity {

	private boolean mainRequested = false;
	boolean restartRequested = false;
	private Button soundsButton, restartButton, resumeButton, rulesButton;
	private ImageButton closeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = UiUtils.inflateWithFonts(
				R.layout.activity_pause, this);
		setContentView(rootView);

		// Fades only while playing, so an already silent player is left alone.
		if (MusicPlayer.getInstance().player.isPlaying())
			MusicPlayer.getInstance().fadeOut();


		soundsButton = (Button) findViewById(R.id.pause_button_sounds);
		restartButton = (Button) findViewById(R.id.pause_button_restart);
		resumeButton = (Button) findViewById(R.id.pause_button_resume);
		rulesButton = (Button) findViewById(R.id.pause_button_rules);
		closeButton = (ImageButton) findViewById(R.id.pause_imagebutton_close);

		soundsButton.setOnClickListener(new PauseSoundsListener(this));

		restartButton.setOnClickListener(new PauseRestartClickListener(this));

		resumeButton.setOnClickListener(new PauseDismissListener(this));

		rulesButton.setOnClickListener(new PauseHelpListener(this));

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(PauseActivity.this,
						MainActivity.class);

				// Set before finish(), which copies it into the result.
				mainRequested = true;
				finish();

				// CLEAR_TOP closes the activities above an existing MainActivity in the task
				// instead of stacking another one on top of this screen's caller.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PauseActivity.this.startActivity(mainIntent);
			}
		});

	}

	// Asked for by the restart dialog's yes: finish() hands the request back to the game.
	static void restartGame(PauseActivity activity) {
		activity.restartRequested = true;
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("restart", restartRequested);
		data.putExtra("main", mainRequested);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
