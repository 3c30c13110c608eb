/*
 * Shows a progress screen with a message, a background, an optional close button and a clock
 * animation built from sixty asset frames. The frames are advanced by FrameTask on this activity's
 * handler. The activity exposes itself in activeInstance so ProgressBuilder.close can finish it.
 * The close button and the back key both go through activeBuilder.close, which decides whether to
 * close.
 */
package com.lantaren.sipa.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.R;
import com.lantaren.sipa.classes.UiUtils;

import java.util.ArrayList;

public class ProgressActivity extends Activity implements View.OnClickListener{

	/**Mensaje*/
	private TextView messageView;
	
	/**Boton cerrar*/
	private ImageButton closeButton;
	
	/**Imagen*/
	ImageView animationView;
	/**Layout Principal*/
	private RelativeLayout rootLayout;
	
	/**Builder Activo*/
	public static ProgressBuilder activeBuilder = null;
	
	/**View activo*/
	public static Activity activeInstance;

	/**Contenido*/
	private View contentView;
	
	/**Tag*/
	private String tag;
	
	/**Nombre de archivos de las imagenes*/
	ArrayList frameNames;
	/**Indice de la imagen actual*/
	int frameIndex;
	/**Controlador*/
	Handler handler;
	/**Ejecutable*/
	private Runnable frameRunnable = new FrameTask(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		tag = getClass().getSimpleName() + ": ";
		
		this.contentView = UiUtils.inflateWithFonts(R.layout.dialog_progress, this);
		this.setContentView(contentView);
		
		this.rootLayout = (RelativeLayout) this.contentView.findViewById(R.id.progress_relativelayout_root);
		this.messageView = (TextView) this.contentView.findViewById(R.id.progress_textview_message);
		this.animationView = (ImageView) this.contentView.findViewById(R.id.progress_imageview_animation);
		this.closeButton = (ImageButton) this.contentView.findViewById(R.id.progress_imagebutton_close);
		this.closeButton.setOnClickListener(this);
		
		// ProgressBuilder.close finishes the progress screen through this static field.
		activeInstance = this;
		
		//Recibir todos los datos
		Bundle extras = this.getIntent().getExtras();
		
		// A CANCELLABLE value of false hides the close button, and onBackPressed then ignores back
		// as well.
		if (extras.containsKey(DialogKey.CANCELLABLE.name()))
			if(!extras.getBoolean(DialogKey.CANCELLABLE.name()))
				this.closeButton.setVisibility(View.GONE);
		
		if (extras.containsKey(DialogKey.MESSAGE.name()))
			this.messageView.setText(extras.getString(DialogKey.MESSAGE.name()));
		
		if (extras.containsKey(DialogKey.BACKGROUND.name()))
			this.rootLayout.setBackgroundResource(extras.getInt(DialogKey.BACKGROUND.name()));
		
		
		loadFrames();
	}

	/**Carga los frames*/
	private void loadFrames()
	{
		// Names are zero-padded to two digits: i = 7 gives clock_frames/clock_frame_07.png and i =
		// 42 gives clock_frame_42.png, for indexes 00 to 59.
		frameNames = new ArrayList<String>();
		for(int i = 0; i < 60; i++)
		{
			String key = "";
			String value = String.valueOf(i);
			if(value.length() == 1)
				key = "0" + value;
			else
				key = String.valueOf(i);
			
			String frameFileName = "clock_frames/clock_frame_" + key + ".png";
			frameNames.add(frameFileName);
		}
		handler = new Handler();
		// The first frame appears after 100 ms; after that FrameTask reposts itself every second.
		handler.postDelayed(frameRunnable, 100);
	}
	
	/**Controlando el BACK*/
	@Override
	public void onBackPressed()
	{
		// Back acts only when the close button is showing and a builder is registered; otherwise
		// it does nothing.
		if((closeButton.getVisibility() == View.VISIBLE) && (activeBuilder != null))
			activeBuilder.close();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removing the runnable stops FrameTask from reposting itself after the activity is gone.
		handler.removeCallbacks(frameRunnable);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		// The close button only forwards to the builder, which may just show a toast on the first
		// press.
		if(activeBuilder != null)
			activeBuilder.close();
	}
}
