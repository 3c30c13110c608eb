/*
 * After the delay set by ProgressBuilder.close, it clears the builder's closing flag, so the next
 * close shows the toast again instead of finishing.
 */
package com.lantaren.sipa.dialogs;

import android.os.Handler;

final class CloseTask implements Runnable 
{
	/**El Builder Actual*/
	final ProgressBuilder owner;
	/**El controlador*/
	private final Handler handler;
	
	CloseTask(ProgressBuilder owner, Handler handler)
	{
		this.owner = owner;
		this.handler = handler;
	}
	
	@Override
	public final void run() 
	{
		owner.closing = false;
		handler.removeCallbacks(this);
	}
}
