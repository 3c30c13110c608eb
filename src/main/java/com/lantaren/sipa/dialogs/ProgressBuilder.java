/*
 * Progress dialog builder whose close needs two calls within closeDelayMillis: the first toasts
 * and schedules CloseTask, the second finishes ProgressActivity.
 */
package com.lantaren.sipa.dialogs;

import android.os.Handler;
import android.widget.Toast;

import com.lantaren.sipa.R;

public final class ProgressBuilder extends DialogBuilder
{
	/**Esta mostrando*/
	private boolean showing;

	int closeDelayMillis;

	private String tag;

	boolean closing;
	
	/** Constructor */
	protected ProgressBuilder()
	{
		super(null);
	}

	/** Cierra el builder */
	public final void close()
	{
		if(DialogState.params.cancelListener != null)
		{
			// With 2000, calls at 0 and 1500 ms close; a call at 2500 only toasts again.
			if(!closing)
			{
				final Handler handler = new Handler();
				CloseTask task = new CloseTask(this, handler);
				handler.postDelayed(task, closeDelayMillis);

				closing = true;
				Toast.makeText(DialogState.params.context, R.string.toast_stop_progress, Toast.LENGTH_LONG).show();
			}
			else
			{
				showing = false;
				ProgressActivity.activeInstance.finish();
			}
		}
	}
}
