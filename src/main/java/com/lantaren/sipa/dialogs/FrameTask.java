/*
 * Drives ProgressActivity's animation. Each run opens the asset named by frameNames at frameIndex,
 * shows it, advances the index with wraparound, and reposts itself one second later on the
 * activity's handler.
 */
package com.lantaren.sipa.dialogs;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

final class FrameTask implements Runnable
{
	final ProgressActivity activity;
	
	FrameTask(ProgressActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run() 
	{
		try 
		{
			InputStream frame = activity.getResources().getAssets().open((String) activity.frameNames.get(activity.frameIndex));
			Drawable image = Drawable.createFromResourceStream(activity.getResources(), new TypedValue(), frame, null);
			frame.close();
			activity.animationView.setImageDrawable(image);
			
			// After the last frame the index starts again at the first.
			if(activity.frameIndex >= activity.frameNames.size() - 1)
			   activity.frameIndex = -1;
			activity.frameIndex += 1;
		} 
		catch (IOException ioExcp)
		{
			ioExcp.printStackTrace();
		}
		catch (Exception excp)
		{
			excp.printStackTrace();
		}
		
		// The task is reposted even after a failed load, so the loop continues until
		// ProgressActivity.onDestroy removes it.
		activity.handler.postDelayed(this, 1000);
	}
}
