/*
 * Drives the app's launch from the splash screen to the main menu under Robolectric. The splash
 * starts nothing at first, finishes once two seconds of looper time pass, and hands over to the
 * main menu, whose version line and three buttons are then checked.
 */
package com.lantaren.sipa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Before
  public void setUp() {
    AppTestSupport.reset();
  }

  @Test
  public void splashOpensTheMainMenu() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // At setup nothing has been started yet.
    assertEquals(null, shadowOf(splash).getNextStartedActivity());

    // Two seconds of looper time let the splash run its delayed step.
    AppTestSupport.idle(2000);
    assertTrue(splash.isFinishing());
    MainActivity main = AppTestSupport.follow(splash, MainActivity.class);

    TextView version = main.findViewById(R.id.main_textview_version);
    assertEquals(main.getString(R.string.app_version, "1.0"), version.getText().toString());
    assertNotNull(main.findViewById(R.id.main_button_single));
    assertNotNull(main.findViewById(R.id.main_button_multi));
    assertNotNull(main.findViewById(R.id.main_imagebutton_options));
  }
}
