/*
 * Shared helpers for the Robolectric tests. reset clears the app's singletons and sets up the
 * media player shadow, and idle advances the main looper's clock. follow turns the intent started
 * last into a running activity. Tests call reset before anything else, so state left by an earlier
 * test in the same JVM does not carry over.
 */
package com.lantaren.sipa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lantaren.sipa.classes.Debouncer;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.MessageList;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.ObservableStringList;
import com.lantaren.sipa.classes.SoundEffectsPlayer;
import com.lantaren.sipa.stats.MatchSession;
import com.lantaren.sipa.stats.PlayerSession;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What every test of the app does first, and the way it follows the app from screen to screen. */
public final class AppTestSupport {

  private AppTestSupport() { }

  /** Singletons live on across tests in one JVM; the media player behaves as a device's does. */
  public static void reset() {
    for (Class<?> singleton : new Class<?>[] {GameState.class, MusicPlayer.class, SoundEffectsPlayer.class,
        PlayerSession.class, MatchSession.class, MessageList.class, ObservableStringList.class, Debouncer.class}) {
      try {
        // Each listed class must declare a static field named exactly instance; a missing one
        // fails the test at once through the AssertionError below.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static; the singleton's object is dropped, so
        // the next use cannot see an earlier test's state.
        instance.set(null, null);
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    }
    // Set through the create listener, so it applies to every media player made from now on.
    ShadowMediaPlayer.setCreateListener((player, shadow) ->
        shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    // Every data source reports a 60000 ms duration and no preparation delay, so players prepare
    // without real media files.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
  }

  /** Runs the main looper's posted and delayed work for the given time. */
  public static void idle(long millis) {
    // Advances the looper's clock, running each task due within that time; tasks due later stay
    // queued.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Starts, as the system would, the activity that {@code from} started last, and checks its class. */
  public static <T extends Activity> T follow(Activity from, Class<T> expected) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    // Null means nothing was started; getNextStartedActivity also takes the intent off the queue,
    // so each start can be followed only once.
    if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
      throw new AssertionError("expected " + expected.getSimpleName() + " to be started, was " + intent);
    }
    // setup runs create, start, post-create, resume and visible, so the returned activity is on
    // screen.
    return Robolectric.buildActivity(expected, intent).setup().get();
  }
}
