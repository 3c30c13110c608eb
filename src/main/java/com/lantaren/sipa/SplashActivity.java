/*
 * Splash screen built in code: a single centred TextView with the app name at 40sp, then one
 * delayed post of the launcher runnable.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The launcher: shows the game's name for a moment, then SplashLaunchRunnable opens the main menu,
 * which does all the set-up.
 */
public class SplashActivity extends Activity {

  /**
   * Created with the constructing thread's looper, the main thread here, so the runnable runs on
   * the UI thread.
   */
  private final Handler handler = new Handler();
  private SplashLaunchRunnable launcher;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    TextView splashText = new TextView(this);
    splashText.setText(R.string.app_name);
    splashText.setTextSize(40);
    splashText.setGravity(Gravity.CENTER);
    setContentView(splashText);

    launcher = new SplashLaunchRunnable(this);
    // The runnable instance is kept so onDestroy can remove exactly this post.
    handler.postDelayed(launcher, 1500);
  }

  @Override
  protected void onDestroy() {
    // Leaving the splash early must not open the menu afterwards.
    handler.removeCallbacks(launcher);
    super.onDestroy();
  }
}
