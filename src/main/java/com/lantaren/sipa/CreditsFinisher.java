/*
 * Runnable that closes the credits screen: running it calls finish on the activity given to its
 * constructor.
 */
package com.lantaren.sipa;

final class CreditsFinisher implements Runnable 
{
	final CreditsActivity activity;
	
	CreditsFinisher(final CreditsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override 
	public final void run() 
	{
		this.activity.finish();
	}
}
