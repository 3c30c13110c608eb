package com.lantaren.sipa.dialogs;

import android.os.Handler;

final class PositiveClickTask implements Runnable 
{
	/**El Builder Actual*/
	final AlertBuilder builder;
	/**El controlador*/
	private final Handler handler;
	
	PositiveClickTask(AlertBuilder builder, Handler handler)
	{
		this.builder = builder;
		this.handler = handler;
	}
	
	@Override
	public final void run() 
	{
		// Reads the callback from DialogState.params when it runs, so a DialogBuilder created
		// during the delay replaces it.
		DialogState.params.positiveCallback.onAction();
		handler.removeCallbacks(this);
	}
}
