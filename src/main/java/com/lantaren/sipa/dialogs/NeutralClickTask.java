package com.lantaren.sipa.dialogs;

import android.os.Handler;

final class NeutralClickTask implements Runnable 
{
	/**El Builder Actual*/
	final AlertBuilder builder;
	/**El controlador*/
	private final Handler handler;
		
	NeutralClickTask(AlertBuilder builder, Handler handler)
	{
		this.builder = builder;
		this.handler = handler;
	}
	
	@Override
	public final void run() 
	{
		// Uses DialogState.params as it stands when the task runs, so a DialogBuilder created
		// during the delay replaces the callback.
		DialogState.params.neutralCallback.onAction();
		handler.removeCallbacks(this);
	}
}
