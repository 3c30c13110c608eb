/*
 * Click listener that picks a ten-round game by writing 10 straight into the new-game activity's
 * rounds field; a click does nothing else.
 */
package com.lantaren.sipa;

import android.view.View;

final class NewGameTenClickListener implements View.OnClickListener
{
	final NewGameActivity activity;
	
	NewGameTenClickListener(final NewGameActivity acti)
	{
		this.activity = acti;
	}
	
	@Override
	public final void onClick(View v) 
	{
		activity.rounds = 10;
	}
}
