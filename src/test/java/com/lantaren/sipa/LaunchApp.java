/*
 * A smoke run more than a check: it clears shared state, builds the splash screen, lets its delay
 * pass and follows it to the main menu. It then draws the menu's window into a bitmap and saves it
 * as a PNG. Nothing is asserted apart from follow's class check.
 */
package com.lantaren.sipa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the splash, then the main menu once its delay has
 * passed, and writes a picture of the menu to target/main-menu.png.
 * Run it with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchApp {

  @Test
  public void launch() throws IOException {
    AppTestSupport.reset();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // 2000 ms must cover the splash's delay, or follow finds no main menu started and fails.
    AppTestSupport.idle(2000);
    MainActivity main = AppTestSupport.follow(splash, MainActivity.class);
    // A short idle lets posted layout work run so the window has its size before it is drawn.
    AppTestSupport.idle(100);

    View screen = main.getWindow().getDecorView();
    // The picture takes the decor view's laid-out size; a zero width or height would make
    // createBitmap throw.
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    File file = new File("target/main-menu.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 100 has no effect on the output.
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Main menu is up: " + file.getAbsolutePath());
  }
}
