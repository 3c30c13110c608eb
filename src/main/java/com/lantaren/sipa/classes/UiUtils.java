package com.lantaren.sipa.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaren.sipa.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The Class UiUtils.
 */
public final class UiUtils {
	
	/** The font type for the text views tagged as "board".
	 */
	private static Typeface boardFont;
	
	/** The font type for the text that will be present in the UI.
	 */
	private static Typeface bodyFont;
	
	/**
	 * Change the default font for any text, button or dialog box associated to the view.
	 * 
	 * @param resId 
	 * 		The view Id.
	 * @param context 
	 * 		The {@link Context} of the current app.
	 * 
	 * @return 
	 * 		The view associated to the Id, or null on failure.
	 */
	public static View inflateWithFonts(int resId, Context context) {
			
		View layout = null;
		ViewGroup root;
		LayoutInflater inflater;
		
		try {
			// get the custom fonts
			bodyFont = Typeface.createFromAsset(context.getAssets(), "fonts/OPENSANSCONDLIGHT.ttf"); 
			boardFont = Typeface.createFromAsset(context.getAssets(), "fonts/ERASERDUST.ttf");
		
			// get the current view instance
			inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);					
			// With no parent, the layout-size attributes on the XML root are not applied.
			layout = inflater.inflate(resId, null);
			
			// apply the custom fonts to the root view
			root = (ViewGroup) layout.getRootView();		
			applyFontsTo(root);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null instead of a partly styled view.
			layout = null;
		}
		return layout;
	}
	
	/**
	 * Change the default font for any text, button or dialog box associated to the view.
	 * 
	 * @param root 
	 * 		The view.
	 * @param context 
	 * 		The {@link Context} of the current app.
	 * 
	 * @return 
	 * 		The view with the fonts applied, or null on failure.
	 */
	public static View applyFonts(ViewGroup root, Context context) {
		try {
			// get the custom fonts
			bodyFont = Typeface.createFromAsset(context.getAssets(), "fonts/OPENSANSCONDLIGHT.ttf"); 
			boardFont = Typeface.createFromAsset(context.getAssets(), "fonts/ERASERDUST.ttf");
			
			// apply the custom fonts to the root view
			applyFontsTo(root);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null instead of the partly restyled root.
			root = null;
		}
		return root;		
	}
	
	/**
	 * Apply the selected fonts to the root view passed as parameter.
	 * 
	 * @param root 
	 * 		The view that will have the selected {@link Typeface} applied.
	 * 
	 * @see #boardFont
	 * @see #bodyFont
	 */
	private static void applyFontsTo (ViewGroup root) {		
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			// Containers are recursed into. Button is tested before TextView because it is a
			// TextView subclass, so a Button always gets the body font, even when tagged "board".
			if (view instanceof ViewGroup) {
				applyFontsTo((android.view.ViewGroup) root.getChildAt(i));
			} else if (view instanceof Button) {
				((Button) root.getChildAt(i)).setTypeface(bodyFont);
			} else if (view instanceof TextView) {
				TextView textView = (TextView) root.getChildAt(i);
				// Only a tag whose string form is exactly "board" selects the board font; other
				// tags get the body font.
				if (textView.getTag() != null && textView.getTag().toString().equals("board")) {
					textView.setTypeface(boardFont); // set board font
				} else {
					textView.setTypeface(bodyFont); // set body font
				}
			}
		}
	}
	
	/**
	 * Animate the score tally displayed in the UI.
	 * 
	 * @param textView 
	 * 		The {@link TextView} which has the score displayed.
	 * @param numActions 
	 * 		The number of actions that requires the animation.
	 */
	public static void animateScore(TextView textView, int numActions) {
		try {
			Animation animation;
			
			// With zero actions no animation runs and the score text is left as is.
			if (numActions == 0 || textView == null) {
				return;
			}
			animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
			animation.setDuration(100);
			animation.setStartOffset(200);
			// n - 1 repeats give n runs. The listener adds one per repeat and one at the end, so 3
			// actions raise the score by 3.
			animation.setRepeatCount(numActions - 1);
			animation.setRepeatMode(Animation.RESTART);
			animation.setAnimationListener(new ScoreAnimationListener(textView));
			textView.startAnimation(animation);			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	 
	/**
	 * Write the selected text input in an existing file or create a 
	 * new one if it doesn't exists.
	 * 
	 * @param context
	 *            The {@link Context} of the current app.
	 * @param filename
	 *            The name of the file to write the text.
	 * @param input
	 *            The String input containing the text to be written 
	 *            to the selected file.
	 *
	 * @return
	 * 			true if the text was written, false on an I/O error.
	 */
	public static boolean writeFile(Context context, String filename, String input) {
		File file;
		BufferedWriter writer;
		
		try {
			// open the file if it exists or create a new one
			file = new File(context.getFilesDir() + File.separator + filename);
			// FileWriter without append replaces any existing content in the app's internal files
			// directory.
			writer = new BufferedWriter(new FileWriter(file));
			try {
				writer.write(input);
			} finally {
				writer.close();
			}
		} catch (IOException e) { 
			e.printStackTrace();
			return false;
		}
		return true;
	} 
	 
	/**
	 * Read the text file content and return it as a String value. 
	 * 
	 * @param context 
	 * 			The {@link Context} of the current app.
	 * @param filename 
	 * 			The name of the file to be read.
	 * 
	 * @return
	 * 			A String containing all the text contained in the file, 
	 * 			or null if the file doesn't exist.
	 */
	public static String readFile(Context context, String filename) {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader;
		File file;
		String content;
		
		try {
			// open the file if it exists
			file = new File(context.getFilesDir() + File.separator + filename);
			// Returns null only when the file is missing. A read error returns the text read so
			// far.
			if (!file.exists()) {
				return null;
			}
			reader = new BufferedReader(new FileReader(file));

			try {
				// read the content stored as text in the file
				while ((content = reader.readLine()) != null) {
					// readLine strips line endings, so lines are joined without separators: "a\nb"
					// reads as "ab".
					builder.append(content);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * Delete an existing file completely from the data storage.
	 * 
	 * @param context 
	 * 			The {@link Context} of the current app.
	 * @param filename 
	 * 			The name of the file to be deleted.
	 * 
	 * @return
	 * 			Return true on success, false on failure.
	 */
	public static boolean deleteFile(Context context, String filename) {	
		// Returns false when the file does not exist.
		return new File(context.getFilesDir(), filename).delete();
	}
	
	/**
	 * Show a simple toast message at the bottom right of the screen, and the 
	 * message can be any available text.  
	 * 
	 * @param context 
	 * 			The {@link Context} of the current app.
	 * @param message 
	 * 			The text to be displayed in the toast.
	 */
	public static void showToast(Context context, String message) {
		Toast toast;
		TextView textView;
		View layout;		
		
		layout = inflateWithFonts(R.layout.toast_custom_layout, context);		
		// The custom layout must contain both IDs, or the lookups return null.
		layout = layout.findViewById(R.id.toast_layout_root);		
		textView = (TextView) layout.findViewById(R.id.toast_textview_message);
		textView.setText(message);						
		// Built on the application context with zero offsets from the bottom-right corner.
		toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
