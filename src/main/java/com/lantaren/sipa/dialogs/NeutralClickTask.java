package com.lantaren.sipa.dialogs;

import android.os.Handler;

final class NeutralClickTask implements Runnable 
{
	/**El Builder Actual*/
	final AlertBuilder builder;
	/**El controlador*/
	private final Handler handler;
	/**The callback of the pressed button, taken when it was pressed, so a DialogBuilder created
	 * during the delay does not replace it*/
	private final DialogCallback callback = DialogState.params.neutralCallback;
		
	NeutralClickTask(AlertBuilder builder, Handler handler)
	{
		this.builder = builder;
		this.handler = handler;
	}
	
	@Override
	public final void run() 
	{
		callback.onAction();
		handler.removeCallbacks(this);
	}
}
