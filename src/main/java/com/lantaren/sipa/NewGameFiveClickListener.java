/*
 * Click listener that picks a five-round game by writing 5 straight into the new-game activity's
 * rounds field; a click does nothing else.
 */
package com.lantaren.sipa;

import android.view.View;

final class NewGameFiveClickListener implements View.OnClickListener
{
	final NewGameActivity activity;
	
	NewGameFiveClickListener(final NewGameActivity acti)
	{
		this.activity = acti;
	}
	
	@Override
	public final void onClick(View v) 
	{
		activity.rounds = 5;
	}
}
