package com.lantaren.sipa.dialogs;

import android.os.Handler;

final class NegativeClickTask implements Runnable 
{
	/**El Builder Actual*/
	final AlertBuilder builder;
	/**El controlador*/
	private final Handler handler;
	
	NegativeClickTask(AlertBuilder builder, Handler handler)
	{
		this.builder = builder;
		this.handler = handler;
	}
	
	@Override
	public final void run() 
	{
		// The callback is looked up in DialogState.params at run time, so a new DialogBuilder made
		// during the delay replaces it.
		DialogState.params.negativeCallback.onAction();
		handler.removeCallbacks(this);
	}
}
