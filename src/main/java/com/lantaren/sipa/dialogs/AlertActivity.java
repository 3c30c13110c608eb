/*
 * Shows an alert screen whose button texts, icon, title, background and message alignment come
 * from the launching intent's extras, keyed by DialogKey names as AlertBuilder.show writes them.
 * AlertBuilder.show also stores itself in pendingBuilder, and onCreate stores the activity in
 * activeInstance. onClick uses both: it finishes the alert and, if the pressed button has a
 * callback in DialogState.params, posts a click task that runs that callback after the builder's
 * delay. The back key does not close it.
 */
package com.lantaren.sipa.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.R;
import com.lantaren.sipa.classes.UiUtils;

public class AlertActivity extends Activity implements View.OnClickListener{

	/**Mesage*/
	private TextView messageView;
	
	/**Boton OK*/
	private Button positiveButton;
	
	/**Boton Cancelar*/
	private Button negativeButton;
	
	/**Boton Adicional*/
	private Button neutralButton;
	
	/**Icono*/
	private ImageView iconView;
	
	/**Titulo*/
	private TextView titleView;
	
	/**Layout Principal*/
	private RelativeLayout rootLayout;

	/**Contenido*/
	private View contentView;

	/**Forma flotante*/
	public static Activity activeInstance;
	/**El builder actul*/
	public static AlertBuilder pendingBuilder = null;
	
	private String tag;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		tag = getClass().getSimpleName() + ": ";
		
		this.contentView = UiUtils.inflateWithFonts(R.layout.dialog_alert, this);
		this.setContentView(contentView);
		
		this.rootLayout = (RelativeLayout) this.contentView.findViewById(R.id.alert_relativelayout_root);
		this.messageView = (TextView) this.contentView.findViewById(R.id.alert_textview_message);
		this.titleView = (TextView) this.contentView.findViewById(R.id.alert_textview_title);
		this.iconView = (ImageView) this.contentView.findViewById(R.id.alert_imageview_icon);

		this.positiveButton = (Button) this.contentView.findViewById(R.id.alert_button_positive);
		this.positiveButton.setOnClickListener(this);

		this.negativeButton = (Button) this.contentView.findViewById(R.id.alert_button_negative);
		this.negativeButton.setOnClickListener(this);

		this.neutralButton = (Button) this.contentView.findViewById(R.id.alert_button_neutral);
		this.neutralButton.setOnClickListener(this);

		// Static so that onClick can finish the alert through it; each newly created alert
		// replaces it with its own instance.
		activeInstance = this;
		//Recibir todos los datos
		Bundle extras = this.getIntent().getExtras();
		// A button key that is present but holds null hides its button. AlertBuilder.show always
		// writes all three keys, so with only a positive text of "OK" set, the negative and
		// neutral buttons are hidden and the positive one reads OK.
		if(extras.containsKey(DialogKey.BUTTON_POSITIVE.name()))
		{
			String positiveText = extras.getString(DialogKey.BUTTON_POSITIVE.name());
			if ((positiveText != null))
				this.positiveButton.setText(positiveText);
			else
				this.positiveButton.setVisibility(View.GONE);
		}
		
		if (extras.containsKey(DialogKey.BUTTON_NEGATIVE.name()))
		{
			String negativeText = extras.getString(DialogKey.BUTTON_NEGATIVE.name());
			if ((negativeText != null))
				this.negativeButton.setText(negativeText);
			else
				this.negativeButton.setVisibility(View.GONE);
		}

		if (extras.containsKey(DialogKey.BUTTON_NEUTRAL.name()))
		{
			String neutralText = extras.getString(DialogKey.BUTTON_NEUTRAL.name());
			if ((neutralText != null))
				this.neutralButton.setText(neutralText);
			else
				this.neutralButton.setVisibility(View.GONE);
		}

		// The icon and background extras are drawable resource ids read as ints.
		if (extras.containsKey(DialogKey.ICON.name()))
			this.iconView.setImageResource(extras.getInt(DialogKey.ICON.name()));
		
		if (extras.containsKey(DialogKey.TITLE.name()))
			this.titleView.setText(extras.getString(DialogKey.TITLE.name()));
		
		// The message view is hidden only when the key is absent; a present null leaves it visible
		// and empty.
		if (extras.containsKey(DialogKey.MESSAGE.name()))
			this.messageView.setText(extras.getString(DialogKey.MESSAGE.name()));
		else
			this.messageView.setVisibility(View.GONE);
		
		if (extras.containsKey(DialogKey.BACKGROUND.name()))
			this.rootLayout.setBackgroundResource(extras.getInt(DialogKey.BACKGROUND.name()));
		
		if (extras.containsKey(DialogKey.GRAVITY.name()))
		{
			// Codes 1, 2 and 3 select centre, left and right alignment. Any other value, such as
			// the 0 that a fresh DialogParams holds, keeps the layout's own gravity.
			switch(extras.getInt(DialogKey.GRAVITY.name()))
			{
				case 1:
					messageView.setGravity(Gravity.CENTER);
					break;
				case 2:
					messageView.setGravity(Gravity.LEFT);
					break;
				case 3:
					messageView.setGravity(Gravity.RIGHT);
					break;
			}
		}
	}

	/**Inhabilitando el BACK*/
	@Override
	public void onBackPressed(){}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		// A click while pendingBuilder is null (the alert was made again after the process was
		// lost) only closes the alert.
		if(pendingBuilder == null)
			finish();
		// Each case checks pendingBuilder again, so after the finish above, a null builder makes
		// the switch do nothing.
		switch(v.getId())
		{
			case R.id.alert_button_positive:
				if(pendingBuilder != null)
				{
					// Copied to a final local that the click task keeps.
					final AlertBuilder builder = pendingBuilder;
					// The alert is finished first and the callback is posted afterwards, so the
					// callback runs after the alert has begun closing.
					activeInstance.finish();
					if(DialogState.params.positiveCallback != null)
					{
						// The Handler is bound to this thread's looper, so the task runs on the UI
						// thread that handled the click.
						final Handler handler = new Handler();
						PositiveClickTask task = new PositiveClickTask(builder, handler);
						// delayMillis defaults to 200 in AlertBuilder, so by default the callback
						// runs about 200 ms after the click.
						handler.postDelayed(task, builder.delayMillis);
					}
				}
				break;
			case R.id.alert_button_negative:
				if(pendingBuilder != null)
				{
					final AlertBuilder builder = pendingBuilder;
					activeInstance.finish();
					if(DialogState.params.negativeCallback != null)
					{
						final Handler handler = new Handler();
						NegativeClickTask task = new NegativeClickTask(builder, handler);
						handler.postDelayed(task, builder.delayMillis);
					}
				}
				break;
			case R.id.alert_button_neutral:
				if(pendingBuilder != null)
				{
					final AlertBuilder builder = pendingBuilder;
					activeInstance.finish();
					if(DialogState.params.neutralCallback != null)
					{
						final Handler handler = new Handler();
						NeutralClickTask task = new NeutralClickTask(builder, handler);
						handler.postDelayed(task, builder.delayMillis);
					}
				}
				break;
		}
	}
}
