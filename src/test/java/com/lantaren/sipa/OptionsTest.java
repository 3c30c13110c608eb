/*
 * Drives the options screens through Robolectric from a main menu built fresh before each test.
 * Each test taps real views, then builds the next screen from the intent started last, so clicks
 * and opens must come in order and each intent can be taken only once. Checks cover which screen
 * each button starts and whether its opener finishes, and the music and effects volumes as
 * actually played. They also cover sound settings kept across a rebuilt app, the rules page, the
 * credits spans and close timing, the changelog rows, the feedback mail and the alert's callbacks.
 */
package com.lantaren.sipa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lantaren.sipa.classes.CustomTypefaceSpan;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.SoundEffectsPlayer;
import com.lantaren.sipa.dialogs.AlertActivity;
import com.lantaren.sipa.dialogs.AlertBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** The options menu and what it opens: sounds and music, rules, credits, changelog, feedback; the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

  /**
   * Controller for the menu built in setUp, kept so a test can pause the menu as the system does
   * when it is left.
   */
  private ActivityController<MainActivity> main;

  @Before
  public void setUp() {
    // reset comes first, so the menu built next makes new singletons instead of reusing an earlier
    // test's.
    AppTestSupport.reset();
    main = Robolectric.buildActivity(MainActivity.class).setup();
  }

  /** Starts, as the system would, the activity that {@code from} started last; the caller drives its life. */
  private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    // Fails the test when the expected class was not the one started last.
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(expected, intent).setup();
  }

  /** Main menu → options, the menu paused and closed as the system does. */
  private ActivityController<OptionsActivity> options() {
    // The menu finishes itself on the way to options; pausing it next follows the system's order,
    // and that pause is what schedules the music fade-out the options screen must cancel.
    main.get().findViewById(R.id.main_imagebutton_options).performClick();
    assertTrue(main.get().isFinishing());
    main.pause();
    return open(main.get(), OptionsActivity.class);
  }

  private static String toastText() {
    // The music toasts carry a custom view, so the text is read from its message field.
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview_message)).getText().toString();
  }

  private static float playedVolume(int rawId) {
    // Reads only the first recorded playback of the resource, so each sound is checked once per
    // test; leftVolume is the volume that play passed to SoundPool.
    ShadowSoundPool pool = shadowOf(SoundEffectsPlayer.getInstance().soundPool);
    return pool.getResourcePlaybacks(rawId).get(0).leftVolume;
  }

  @Test
  public void optionsMenuOpensEachScreen() {
    OptionsActivity options = options().get();
    // Credits open over options, which stays alive behind them.
    options.findViewById(R.id.options_button_credits).performClick();
    assertEquals(CreditsActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    assertFalse(options.isFinishing());

    options.findViewById(R.id.options_button_profiles).performClick();
    assertEquals(ProfileManagerActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    // Options is finishing from here on, yet its buttons still start screens, and the checks below
    // rely on that.
    assertTrue(options.isFinishing());
    options.findViewById(R.id.options_button_sounds).performClick();
    Intent sounds = shadowOf(options).getNextStartedActivity();
    assertEquals(SoundsActivity.class.getName(), sounds.getComponent().getClassName());
    // The default true makes this fail if the extra is missing, so options must send fromgame as
    // false.
    assertFalse(sounds.getBooleanExtra("fromgame", true));
    options.findViewById(R.id.options_button_rules).performClick();
    assertEquals(HelpActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    options.findViewById(R.id.options_button_changelog).performClick();
    assertEquals(ChangelogActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    // Back from options starts a new main menu rather than only finishing.
    options.onBackPressed();
    open(options, MainActivity.class);
  }

  @Test
  public void musicPlaysOnEachScreenAndFadesOutOnlyWhenLeft() {
    MusicPlayer music = MusicPlayer.getInstance();
    MediaPlayer player = music.player;
    // The menu starts playback at once, with a playlist of five tracks.
    assertEquals(5, music.playlist.size());
    assertTrue(player.isPlaying());
    // One second lets the now-playing toast appear.
    AppTestSupport.idle(1000);
    // Any non-empty track name passes; only the toast's wording around it is checked.
    assertTrue(toastText().matches("Now playing: .+ by arafat"));

    // Leaving the menu schedules the fade-out, the options screen's resume cancels it.
    ActivityController<OptionsActivity> options = options();
    // One second is long enough for the fade to end, as the pause below shows, so still playing
    // here means the fade was cancelled rather than late.
    AppTestSupport.idle(1000);
    assertTrue(player.isPlaying());

    // Left for good, the music fades out to a pause; the stored volume is not touched.
    options.pause();
    AppTestSupport.idle(1000);
    assertFalse(player.isPlaying());
    assertEquals(99, music.getSavedVolume());
    // Resuming the same screen starts playback again after the fade had paused it.
    options.resume();
    AppTestSupport.idle(1000);
    assertTrue(player.isPlaying());

    // Back on a new main menu the player and its five tracks are kept.
    options.get().onBackPressed();
    // Options finished itself on Back; pausing it before the new menu is built keeps the system's
    // order.
    options.pause();
    open(options.get(), MainActivity.class);
    // The new menu reuses the singleton's MediaPlayer rather than making another.
    assertSame(player, music.player);
    assertEquals(5, music.playlist.size());
  }

  @Test
  public void soundSettingsAreHeardAndSurviveARestart() {
    ActivityController<OptionsActivity> options = options();
    options.get().findViewById(R.id.options_button_sounds).performClick();
    // Options is paused before the sounds screen is built, as the system does between the two.
    options.pause();
    SoundsActivity sounds = open(options.get(), SoundsActivity.class).get();
    SeekBar musicBar = sounds.findViewById(R.id.sounds_seekbar_music);
    SeekBar effectsBar = sounds.findViewById(R.id.sounds_seekbar_effects);
    SeekBar alertsBar = sounds.findViewById(R.id.sounds_seekbar_alerts);
    ToggleButton musicToggle = sounds.findViewById(R.id.sounds_togglebutton_music);
    ToggleButton effectsToggle = sounds.findViewById(R.id.sounds_togglebutton_effects);
    ToggleButton alertsToggle = sounds.findViewById(R.id.sounds_togglebutton_alerts);
    // Fresh settings: every bar at the full value 99 and all three toggles on.
    assertEquals(99, musicBar.getProgress());
    assertTrue(musicToggle.isChecked() && effectsToggle.isChecked() && alertsToggle.isChecked());

    // Turning music off sets its bar to 0 and stops the player at once.
    musicToggle.performClick();
    assertEquals(0, musicBar.getProgress());
    assertFalse(MusicPlayer.getInstance().player.isPlaying());
    // Toggling effects off and on sets the bar to 0 and then back to 99.
    effectsToggle.performClick();
    assertEquals(0, effectsBar.getProgress());
    effectsToggle.performClick();
    assertEquals(99, effectsBar.getProgress());
    // A bar drives its toggle: alerts at 0 turns its toggle off, while effects at 90 leaves its
    // toggle on.
    effectsBar.setProgress(90);
    alertsBar.setProgress(0);
    assertFalse(alertsToggle.isChecked());
    assertTrue(effectsToggle.isChecked());

    // The next effects are played at the new volumes: 90 is half of full on the log curve, alerts are mute.
    SoundEffectsPlayer.getInstance().play(1, 1f);
    SoundEffectsPlayer.getInstance().play(11, 1f);
    // play's first argument picks the effect: 1 is checked against card_click and 11 against
    // message_notification_1.
    assertEquals(0.5f, playedVolume(R.raw.card_click), 0.001f);
    assertEquals(0f, playedVolume(R.raw.message_notification_1), 0f);
    // Opened from options, Back from sounds starts options again.
    sounds.onBackPressed();
    assertEquals(OptionsActivity.class.getName(), shadowOf(sounds).getNextStartedActivity().getComponent().getClassName());

    // A restart: new singletons, the saved values come back and music stays silent.
    AppTestSupport.reset();
    // Replacing main drops the setUp controller, so options() below drives the new menu.
    main = Robolectric.buildActivity(MainActivity.class).setup();
    assertFalse(MusicPlayer.getInstance().player.isPlaying());
    options = options();
    options.get().findViewById(R.id.options_button_sounds).performClick();
    sounds = open(options.get(), SoundsActivity.class).get();
    // These values come back from storage: music 0, effects 90, alerts 0.
    assertEquals(0, ((SeekBar) sounds.findViewById(R.id.sounds_seekbar_music)).getProgress());
    assertEquals(90, ((SeekBar) sounds.findViewById(R.id.sounds_seekbar_effects)).getProgress());
    assertEquals(0, ((SeekBar) sounds.findViewById(R.id.sounds_seekbar_alerts)).getProgress());
    assertFalse(((ToggleButton) sounds.findViewById(R.id.sounds_togglebutton_music)).isChecked());
    // The saved 90 gives the same 0.5 volume on the new effects player as before the restart.
    SoundEffectsPlayer.getInstance().play(1, 1f);
    assertEquals(0.5f, playedVolume(R.raw.card_click), 0.001f);

    // Opened from the game (no "fromgame" extra), Back only closes it.
    sounds = Robolectric.buildActivity(SoundsActivity.class).setup().get();
    // With no fromgame extra the screen takes its own default, not the false that options sends.
    sounds.onBackPressed();
    assertTrue(sounds.isFinishing());
    // Finishing with no next start shows Back closed the screen without opening options.
    assertNull(shadowOf(sounds).getNextStartedActivity());
  }

  @Test
  public void rulesPageIsBuiltFromTheHelpStringsAndPictures() throws Exception {
    OptionsActivity options = options().get();
    options.findViewById(R.id.options_button_rules).performClick();
    HelpActivity help = open(options, HelpActivity.class).get();
    WebView web = help.findViewById(R.id.help_webview);
    // Loaded as data with a base URL, so relative image paths resolve inside the app's assets
    // folder.
    String baseUrl = shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
    String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
    assertEquals("file:///android_asset/", baseUrl);
    assertTrue(page.contains(help.getString(R.string.help_smartTitle)));
    // Formatted with an empty argument, this is help_combos with its placeholder removed; the page
    // must hold that text.
    assertTrue(page.contains(help.getString(R.string.help_combos, "")));
    // No raw %s is left, so every format string on the page was filled.
    assertFalse(page.contains("%s"));
    // Each src='...' value is an asset path; opening it throws IOException and fails the test if
    // the picture is missing.
    Matcher image = Pattern.compile("src='([^']+)'").matcher(page);
    int images = 0;
    for (; image.find(); images++) {
      help.getAssets().open(image.group(1)).close();
    }
    // The count must be exactly 15, so an added or dropped picture fails here even when every file
    // exists.
    assertEquals(15, images);
    help.onBackPressed();
    open(help, OptionsActivity.class);

    // Built with fromOptions false, Back only finishes and starts no other screen.
    help = Robolectric.buildActivity(HelpActivity.class, new Intent(options, HelpActivity.class)
        .putExtra("fromOptions", false)).setup().get();
    help.onBackPressed();
    assertTrue(help.isFinishing());
    assertNull(shadowOf(help).getNextStartedActivity());
  }

  @Test
  public void creditsScrollWithHeadingsAndATapClosesThem() {
    // Frames come with the clock, as on a device: the scrolling never ends, and a free-running
    // Choreographer would run its frames for ever.
    ShadowChoreographer.setPaused(true);
    // The options screen is still alive after credits open, as the first test also checks.
    OptionsActivity options = options().get();
    options.findViewById(R.id.options_button_credits).performClick();
    assertFalse(options.isFinishing());
    ActivityController<CreditsActivity> controller = open(options, CreditsActivity.class);
    CreditsActivity credits = controller.get();
    TextView view = credits.findViewById(R.id.credits_scrollingtextview_credits);
    String text = view.getText().toString();
    // Heading markers in the source text are removed: the text starts with the title lines and
    // keeps no head: prefix.
    assertTrue(text.startsWith("Sipa\nA card game for two\n\n\n\nCode\n"));
    assertFalse(text.contains("head: "));
    Spanned spans = (Spanned) view.getText();
    CustomTypefaceSpan[] headings = spans.getSpans(0, spans.length(), CustomTypefaceSpan.class);
    // Four headings carry a CustomTypefaceSpan; the second one covers exactly the word Code.
    assertEquals(4, headings.length);
    assertEquals("Code", text.substring(spans.getSpanStart(headings[1]), spans.getSpanEnd(headings[1])));

    // Back within the fade-out's steps (neither pending nor at zero), the credits play the fifth track.
    controller.pause();
    AppTestSupport.idle(350);
    controller.resume();
    AppTestSupport.idle(1000);
    // The expected toast is formatted from the same string resource with the track and artist, so
    // the check holds in any locale.
    assertEquals(credits.getString(R.string.toast_playing_music, "code", "arafat"), toastText());

    // A tap closes the credits after exactly 2000 ms: at 1999 they are still open, and one more
    // millisecond finishes them.
    view.performClick();
    AppTestSupport.idle(1999);
    assertFalse(credits.isFinishing());
    AppTestSupport.idle(1);
    assertTrue(credits.isFinishing());
  }

  @Test
  public void changelogShowsVersionsAndBulletsAndClosesToOptions() {
    OptionsActivity options = options().get();
    options.findViewById(R.id.options_button_changelog).performClick();
    assertTrue(options.isFinishing());
    ChangelogActivity changelog = open(options, ChangelogActivity.class).get();
    ViewGroup content = changelog.findViewById(R.id.changelog_linearlayout_content);
    String[] lines = changelog.getResources().getStringArray(R.array.changelog);
    // One row per changelog line, in the same order as the string array.
    assertEquals(lines.length, content.getChildCount());
    ViewGroup header = (ViewGroup) content.getChildAt(0);
    assertEquals(1, header.getChildCount());
    assertEquals("  Version 1.0", ((TextView) header.getChildAt(0)).getText().toString());
    ViewGroup bullet = (ViewGroup) content.getChildAt(1);
    // Other lines are bullet rows: a marker TextView, then the line's own text.
    assertEquals(".", ((TextView) bullet.getChildAt(0)).getText().toString());
    assertEquals(lines[1], ((TextView) bullet.getChildAt(1)).getText().toString());
    // The rate button is GONE when the changelog is reached this way.
    assertEquals(View.GONE, changelog.findViewById(R.id.changelog_button_rate).getVisibility());
    changelog.findViewById(R.id.changelog_imagebutton_close).performClick();
    assertTrue(changelog.isFinishing());
    // Closing starts options again, since options finished when the changelog opened.
    open(changelog, OptionsActivity.class);
  }

  @Test
  public void feedbackFormNeedsAMessageMailsItAndGoesBackToOptions() {
    OptionsActivity options = options().get();
    options.findViewById(R.id.options_button_feedback).performClick();
    assertTrue(options.isFinishing());
    FeedbackActivity feedback = open(options, FeedbackActivity.class).get();
    EditText message = feedback.findViewById(R.id.feedback_edittext_message);
    Button send = feedback.findViewById(R.id.feedback_button_send);
    // Text of spaces only counts as empty: a toast is shown and no mail is started.
    message.setText("   ");
    send.performClick();
    assertEquals(feedback.getString(R.string.toast_message_empty), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(feedback).getNextStartedActivity());

    // The text is trimmed before sending, so " Nice game \n" goes out as "Nice game".
    message.setText(" Nice game \n");
    send.performClick();
    Intent chooser = shadowOf(feedback).getNextStartedActivity();
    // The send intent is wrapped in a chooser, and the mail itself is its EXTRA_INTENT.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("Nice game", mail.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertEquals("Sipa game feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    // Back finishes feedback and starts options again, since options finished when feedback
    // opened.
    feedback.onBackPressed();
    assertTrue(feedback.isFinishing());
    open(feedback, OptionsActivity.class);
  }

  @Test
  public void quitDialogNoKeepsTheMenuAndAlertsRunTheChosenCallback() {
    // "Yes" ends the process (System.exit), so only "no" is driven here.
    main.get().onBackPressed();
    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    // NEW_TASK lets the alert be started from a context that is not an activity, as the builder
    // below does from the application.
    assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    assertEquals(alert.getString(R.string.app_name), ((TextView) alert.findViewById(R.id.alert_textview_title)).getText().toString());
    assertEquals(alert.getString(R.string.dialog_quit), ((TextView) alert.findViewById(R.id.alert_textview_message)).getText().toString());
    assertEquals(alert.getString(R.string.button_yes), ((Button) alert.findViewById(R.id.alert_button_positive)).getText().toString());
    assertEquals(alert.getString(R.string.button_no), ((Button) alert.findViewById(R.id.alert_button_negative)).getText().toString());
    // Only two buttons are set, so the neutral one is GONE.
    assertEquals(View.GONE, alert.findViewById(R.id.alert_button_neutral).getVisibility());
    alert.findViewById(R.id.alert_button_negative).performClick();
    assertTrue(alert.isFinishing());
    // 200 ms lets the alert close and its callback run; after no, the menu is still not finishing.
    AppTestSupport.idle(200);
    assertFalse(main.get().isFinishing());

    // The chosen button's callback runs once the alert has closed, the other one not at all.
    Application app = RuntimeEnvironment.getApplication();
    int[] runs = new int[2];
    // The callbacks count into an array because a lambda can change an array's contents but not a
    // captured local.
    new AlertBuilder(app).setPositiveButton(R.string.button_yes, () -> runs[0]++)
        .setNegativeButton(R.string.button_no, () -> runs[1]++).show();
    alert = Robolectric.buildActivity(AlertActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    alert.findViewById(R.id.alert_button_positive).performClick();
    // Zero right after the tap and one after 200 ms shows the callback is posted for later, not
    // run inside the click.
    assertEquals(0, runs[0]);
    AppTestSupport.idle(200);
    assertEquals(1, runs[0]);
    assertEquals(0, runs[1]);

    // Made again after the process was lost, the alert has no builder: a button still closes it.
    AlertActivity.pendingBuilder = null;
    // The earlier quit intent is reused; with no builder, the alert must still build and close on
    // a tap.
    alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    alert.findViewById(R.id.alert_button_positive).performClick();
    assertTrue(alert.isFinishing());
  }
}
