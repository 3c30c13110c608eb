/*
 * Multiplayer mode picker started for a result by MainActivity. Each click records the display
 * rotation, stores the chosen GameAction and calls finish; the close button or any other view
 * gives NONE. The overridden finish always returns RESULT_OK with the mode under "mode", so back
 * and close report NONE rather than a cancel.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.classes.UiUtils;

public class ModeSelectActivity extends Activity implements View.OnClickListener {

	private Button bluetoothButton;
	private Button wifiButton;
	private Button onlineButton;
	private ImageButton closeButton;
	
	/**
	 * Used only to inflate the layout in onCreate.
	 */
	private int layoutId;
	
	/**
	 * Null until a click or back sets it; finish sends whatever it holds at that moment.
	 */
	private GameAction selectedMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		layoutId = R.layout.activity_multi_mode_select;
		
		View view = UiUtils.inflateWithFonts(layoutId, this);
		setContentView(view);
		
		bluetoothButton = (Button) findViewById(R.id.mode_select_button_bluetooth);
		wifiButton = (Button) findViewById(R.id.mode_select_button_wifi);
		onlineButton = (Button) findViewById(R.id.mode_select_button_online);
		closeButton = (ImageButton) findViewById(R.id.mode_select_imagebutton_close);
		
		bluetoothButton.setOnClickListener(this);
		wifiButton.setOnClickListener(this);
		onlineButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed, which calls the overridden finish, so the result carries
		// NONE.
		selectedMode = GameAction.NONE;
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		
		// Every click, close included, sets AppConfig.screenOrientation from the display rotation:
		// 90→0, 180→9, 270→8, otherwise 1.
		int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		
		switch(rotation) {
			case Surface.ROTATION_90:
				AppConfig.screenOrientation = 0;
				break;
			case Surface.ROTATION_180:
				AppConfig.screenOrientation = 9;
				break;
			case Surface.ROTATION_270:
				AppConfig.screenOrientation = 8;
				break;
			default:
				AppConfig.screenOrientation = 1;
				break;
		}
		
		switch(view.getId()) {
		case R.id.mode_select_button_bluetooth:
			selectedMode = GameAction.BLUETOOTH;
			break;
		case R.id.mode_select_button_wifi:
			selectedMode = GameAction.WIFI;
			break;
		case R.id.mode_select_button_online:
			selectedMode = GameAction.ONLINE;
			break;
		default:
			selectedMode = GameAction.NONE;
			break;
		}
		finish();
		
	}

	@Override
	public void finish() {
		
		Intent data = new Intent();
		
		data.putExtra("mode", selectedMode);
		
		// RESULT_OK is sent even for NONE; MainActivity tells a real choice from a dismissal by
		// the mode value, not by the result code.
		setResult(RESULT_OK, data);
		
		super.finish();
	}
}
