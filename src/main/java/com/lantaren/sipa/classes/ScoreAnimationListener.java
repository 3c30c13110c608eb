/*
 * Counts a score text view up once per animation cycle: each repeat and the final end play sound 6
 * and add one, so a repeat count of n adds n + 1.
 */
package com.lantaren.sipa.classes;

import android.view.animation.Animation;
import android.widget.TextView;

final class ScoreAnimationListener implements Animation.AnimationListener {

	private final TextView scoreView;
	
	ScoreAnimationListener(TextView textView) {
		scoreView = textView;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
		SoundEffectsPlayer.getInstance()
			.play(6, 1.0f);
		// The displayed text must parse as an integer, or Integer.valueOf throws.
		scoreView.setText(String.valueOf(Integer.valueOf(scoreView.getText().toString()).intValue() + 1));
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		SoundEffectsPlayer.getInstance()
			.play(6, 1.0f);
		scoreView.setText(String.valueOf(Integer.valueOf(scoreView.getText().toString()).intValue() + 1));
	}

}
