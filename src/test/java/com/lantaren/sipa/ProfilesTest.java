/*
 * Tests the three profile slots end to end through real screens: creating a profile in an empty
 * slot, switching and editing the active one, viewing stats, deleting, exporting, and the profile
 * check before multiplayer. Saves are JSON files named save_N.json in app storage. The active one
 * is named under PROFILE_PREFS in the SipaPrefs preferences, and PlayerSession holds the loaded
 * values. AsyncTasks run only when a test calls background.runAll, so a test can act both before
 * and after the main menu reads the profile.
 */
package com.lantaren.sipa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantaren.sipa.bluetooth.BluetoothGameActivity;
import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertActivity;
import com.lantaren.sipa.stats.PlayerSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The three profile slots, reached as a player does: main menu → options → profiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

  /** MainActivity's profile task waits here until a test lets it run on this background thread. */
  private final PausedExecutorService background = new PausedExecutorService();
  private Application app;

  @Before
  public void setUp() {
    AppTestSupport.reset();
    // Every AsyncTask started in the test goes to the paused executor, so no background work runs
    // on its own.
    ShadowPausedAsyncTask.overrideExecutor(background);
    app = RuntimeEnvironment.getApplication();
  }

  @Test
  public void profileMadeInSlot2MadeActiveEditedAndReadAtNextStart() throws JSONException {
    // Slot 1 already uses one of the accounts added below, so the editor for slot 2 must leave
    // that account out.
    UiUtils.writeFile(app, "save_1.json", "{\"_login\":\"bob@gmail.com\",\"_avatar\":3,\"_username\":\"Bob\",\"_localwon\":7}");
    // Four accounts of the com.google type, only some of which pass the editor's filter.
    for (String name : new String[] {"aaron@gmail.com", "alice@gmail.com", "bob@gmail.com", "carl@yahoo.com"}) {
      shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
    }
    ProfileManagerActivity manager = openProfiles();

    // Create: the empty slot opens the editor; only the gmail accounts no other slot uses are offered.
    manager.findViewById(R.id.profilemanager_relativelayout_profile2).performClick();
    ActivityController<ProfileEditorActivity> editing =
        Robolectric.buildActivity(ProfileEditorActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
    ProfileEditorActivity editor = editing.get();
    assertTrue(editor.getIntent().getBooleanExtra("new", false));
    Spinner accounts = editor.findViewById(R.id.profileeditor_spinner_accounts);
    // Only two entries pass the filter, and the test works with the one at index 1.
    assertEquals(2, accounts.getAdapter().getCount());
    assertEquals("alice@gmail.com", accounts.getAdapter().getItem(1));
    accounts.setSelection(1);
    AppTestSupport.idle(10); // the spinner reports its selection after layout
    // Saving without a username only shows a toast.
    editor.findViewById(R.id.profileeditor_button_save).performClick();
    assertEquals(app.getString(R.string.profile_username_missing), ShadowToast.getTextOfLatestToast());
    ImageView avatar = editor.findViewById(R.id.profileeditor_imagebutton_avatar);
    for (int i = 0; i < 4; i++) {
      avatar.performClick(); // 1 → 2 → 3 → 1 → 2
    }
    // Four taps from avatar 1 end on 2, which the saved _avatar confirms below.
    assertEquals(R.drawable.avatar_02, drawable(avatar));
    ((EditText) editor.findViewById(R.id.profileeditor_edittext_username)).setText("Alice");
    ((EditText) editor.findViewById(R.id.profileeditor_edittext_signature)).setText("Hi all");
    ((CheckBox) editor.findViewById(R.id.profileeditor_checkbox_position)).setChecked(true);
    // A new profile's save asks first, through an alert started from the application.
    editor.findViewById(R.id.profileeditor_button_save).performClick();
    editing.pause(); // the question covers the editor, which is back before the save runs
    // The positive answer confirms the account; the editor resumes between the tap and the
    // button's callback, as on a device.
    answer(R.string.dialog_account_set, R.id.alert_button_positive, editing::resume);
    JSONObject saved = new JSONObject(UiUtils.readFile(app, "save_2.json"));
    assertEquals("alice@gmail.com", saved.getString("_login"));
    assertEquals("Alice", saved.getString("_username"));
    assertEquals("Hi all", saved.getString("_signature"));
    assertTrue(saved.getBoolean("_showlocation"));
    // With show-location checked, _location is still saved as an empty string in this run.
    assertEquals("", saved.getString("_location"));
    assertEquals(2, saved.getInt("_avatar"));
    // Saving a new profile also makes it the active one in the preferences.
    assertEquals("save_2.json", activeProfile());
    AppTestSupport.idle(1000);
    // Within a second of the save the editor has finished itself.
    assertTrue(editor.isFinishing());
    // Results are not delivered on their own here; returnResult hands the editor's result to the
    // manager, which then shows slot 2 filled.
    returnResult(editor, manager);
    assertSlot(manager, 2, R.drawable.avatar_02, "alice");
    // Only the active slot shows a check mark, so slot 1 has none.
    assertEquals(View.INVISIBLE, manager.findViewById(R.id.profilemanager_imageview_check1).getVisibility());

    // Load: the select buttons move the check mark, the stored choice and the session's values.
    manager.findViewById(R.id.profilemanager_button_select1).performClick();
    // assertSlot also requires slot 1's check mark to be visible now.
    assertSlot(manager, 1, R.drawable.avatar_03, "bob");
    assertEquals(View.INVISIBLE, manager.findViewById(R.id.profilemanager_imageview_check2).getVisibility());
    assertEquals("save_1.json", activeProfile());
    // Selecting a slot loads its file into PlayerSession at once, stats included.
    assertEquals("Bob", PlayerSession.getInstance().name);
    assertEquals(7, PlayerSession.getInstance().localWins);
    manager.findViewById(R.id.profilemanager_button_select2).performClick();
    assertEquals(View.INVISIBLE, manager.findViewById(R.id.profilemanager_imageview_check1).getVisibility());
    assertSlot(manager, 2, R.drawable.avatar_02, "alice");
    assertEquals("save_2.json", activeProfile());
    // Switching back replaces every session value with slot 2's.
    assertEquals("alice@gmail.com", PlayerSession.getInstance().login);
    assertEquals(2, PlayerSession.getInstance().avatarNumber);
    assertEquals(0, PlayerSession.getInstance().localWins); // none of Bob's games

    // Edit through the viewer: the saved avatar and show-location stay, the account is fixed.
    manager.findViewById(R.id.profilemanager_relativelayout_profile2).performClick();
    // Tapping a filled slot opens the viewer, not the editor.
    ProfileViewerActivity viewer = AppTestSupport.follow(manager, ProfileViewerActivity.class);
    viewer.findViewById(R.id.profileviewer_button_edit).performClick();
    editor = AppTestSupport.follow(viewer, ProfileEditorActivity.class);
    // The editor opens on the saved avatar 2 rather than the first one.
    assertEquals(R.drawable.avatar_02, drawable(editor.findViewById(R.id.profileeditor_imagebutton_avatar)));
    assertTrue(((CheckBox) editor.findViewById(R.id.profileeditor_checkbox_position)).isChecked());
    assertEquals("alice@gmail.com", text(editor, R.id.profileeditor_textview_account));
    ((EditText) editor.findViewById(R.id.profileeditor_edittext_username)).setText("Alicia");
    // The edit changes only the username; avatar, account and show-location keep their saved
    // values.
    editor.findViewById(R.id.profileeditor_button_save).performClick();
    assertNull(shadowOf(app).getNextStartedActivity()); // an edit saves without asking
    AppTestSupport.idle(1000);
    // Returning the result makes the viewer show the new name.
    returnResult(editor, viewer);
    assertEquals("Alicia", text(viewer, R.id.profileviewer_textview_username));

    // The next start reads the same values, off the UI thread, and every screen shows them.
    AppTestSupport.reset();
    // reset clears only the listed singletons, so this static is set by hand.
    AppConfig.cardFolder = "no_profile"; // a new process: only the stored choice names the profile
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The profile is not read during creation: profileJson is still null until the background task
    // runs.
    assertNull(main.profileJson);
    // Runs the queued read; afterwards the session holds every saved field.
    background.runAll();
    PlayerSession player = PlayerSession.getInstance();
    assertEquals("Alicia", player.name);
    assertEquals("Hi all", player.signature);
    assertEquals("alice@gmail.com", player.login);
    assertEquals(2, player.avatarNumber);
    // A new route through the menu shows the same slot 2 with its check mark after the restart.
    manager = openProfiles();
    assertSlot(manager, 2, R.drawable.avatar_02, "alice");
    manager.findViewById(R.id.profilemanager_relativelayout_profile2).performClick();
    viewer = AppTestSupport.follow(manager, ProfileViewerActivity.class);
    assertEquals("Alicia", text(viewer, R.id.profileviewer_textview_username));
    assertEquals("Hi all", text(viewer, R.id.profileviewer_textview_signature));
    assertEquals("alice@gmail.com", text(viewer, R.id.profileviewer_textview_account));
    assertEquals(R.drawable.avatar_02, drawable(viewer.findViewById(R.id.profileviewer_imageview_avatar)));
    viewer.findViewById(R.id.profileviewer_button_edit).performClick();
    editor = AppTestSupport.follow(viewer, ProfileEditorActivity.class);
    assertEquals("Alicia", text(editor, R.id.profileeditor_edittext_username));
    assertTrue(((CheckBox) editor.findViewById(R.id.profileeditor_checkbox_position)).isChecked());
    assertEquals(R.drawable.avatar_02, drawable(editor.findViewById(R.id.profileeditor_imagebutton_avatar)));
  }

  @Test
  public void withoutAnAccountTheEditorOffersToAddOne() {
    ProfileManagerActivity manager = openProfiles();
    // No accounts are added in this test, so the editor asks to create one as soon as it opens.
    manager.findViewById(R.id.profilemanager_relativelayout_profile1).performClick();
    ActivityController<ProfileEditorActivity> controller =
        Robolectric.buildActivity(ProfileEditorActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
    ProfileEditorActivity editor = controller.get();
    answer(R.string.dialog_create_account, R.id.alert_button_negative);
    // Cancel lets the prompt come again; save with no account asks once more.
    editor.findViewById(R.id.profileeditor_button_save).performClick();
    answer(R.string.dialog_create_account, R.id.alert_button_positive);
    // Yes opens the system screen for adding an account, limited to the com.google type.
    Intent settings = shadowOf(editor).getNextStartedActivity();
    assertEquals(Settings.ACTION_ADD_ACCOUNT, settings.getAction());
    assertEquals("com.google", settings.getStringArrayExtra(Settings.EXTRA_ACCOUNT_TYPES)[0]);
    // Back from Settings, with still no account, it does not ask again.
    controller.pause().resume();
    // No alert was started again, so the question is not repeated.
    assertNull(shadowOf(app).getNextStartedActivity());
    // Left without a save, the empty slot does not become the active profile.
    editor.onBackPressed();
    // Even after Back without a save, the manager receives the editor's result.
    returnResult(editor, manager);
    assertEquals("no_profile", AppConfig.cardFolder);
  }

  @Test
  public void viewerShowsStatsTitlesAndFairPlayAndEditKeepsOtherKeys() throws JSONException {
    // A full save with stats: 7 won and 4 lost locally, 2 won and 5 lost online, 1200 local
    // experience, 10 games and 1 stop.
    UiUtils.writeFile(app, "save_3.json", "{\"_login\":\"dora@gmail.com\",\"_avatar\":3,\"_username\":\"Dora\","
        + "\"_signature\":\"Go\",\"_showlocation\":false,\"_location\":\"Lima\",\"_localwon\":7,\"_locallost\":4,"
        + "\"_localexp\":1200,\"_onlinewon\":2,\"_onlinelost\":5,\"_onlineexp\":0,\"_games\":10,\"_stops\":1}");
    ProfileManagerActivity manager = openProfiles();
    manager.findViewById(R.id.profilemanager_relativelayout_profile3).performClick();
    ProfileViewerActivity viewer = AppTestSupport.follow(manager, ProfileViewerActivity.class);
    assertEquals("player", viewer.getIntent().getStringExtra("player"));
    assertEquals("dora@gmail.com", text(viewer, R.id.profileviewer_textview_account));
    // The location is shown here even though _showlocation is false.
    assertEquals("Lima", text(viewer, R.id.profileviewer_textview_location));
    assertEquals("7", text(viewer, R.id.profileviewer_textview_local_won));
    assertEquals("4", text(viewer, R.id.profileviewer_textview_local_lost));
    assertEquals("5", text(viewer, R.id.profileviewer_textview_online_lost));
    // The local and online stats each give their own title, checked against its string resource.
    assertEquals(app.getString(R.string.title_learner), text(viewer, R.id.profileviewer_textview_local_title));
    assertEquals(app.getString(R.string.title_beginner), text(viewer, R.id.profileviewer_textview_online_title));
    // With 10 games and 1 stop the expected figure is 90, followed by the global_percent string.
    assertEquals("90" + app.getString(R.string.global_percent), text(viewer, R.id.profileviewer_textview_fairplay));
    // The edit button row is visible for the local player's own profile.
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.profileviewer_linearlayout_button).getVisibility());

    viewer.findViewById(R.id.profileviewer_button_edit).performClick();
    ProfileEditorActivity editor = AppTestSupport.follow(viewer, ProfileEditorActivity.class);
    // The checkbox starts from the saved false value.
    assertFalse(((CheckBox) editor.findViewById(R.id.profileeditor_checkbox_position)).isChecked());
    ((EditText) editor.findViewById(R.id.profileeditor_edittext_signature)).setText("Go on");
    editor.findViewById(R.id.profileeditor_button_save).performClick();
    // The file is read right after the tap, so the save is synchronous; keys the editor never
    // shows, such as _localexp and _stops, keep their values.
    JSONObject saved = new JSONObject(UiUtils.readFile(app, "save_3.json"));
    assertEquals("Go on", saved.getString("_signature"));
    assertEquals(3, saved.getInt("_avatar"));
    assertFalse(saved.getBoolean("_showlocation"));
    assertEquals("dora@gmail.com", saved.getString("_login"));
    assertEquals(1200, saved.getInt("_localexp"));
    assertEquals(1, saved.getInt("_stops"));
  }

  @Test
  public void deleteAsksThenEmptiesTheActiveSlot() {
    UiUtils.writeFile(app, "save_1.json", "{\"_login\":\"bob@gmail.com\",\"_avatar\":1}");
    // commit rather than apply, so the choice is written before the manager reads it.
    prefs().edit().putString("PROFILE_PREFS", "save_1.json").commit();
    ProfileManagerActivity manager = openProfiles();
    assertSlot(manager, 1, R.drawable.avatar_01, "bob");
    manager.findViewById(R.id.profilemanager_button_delete2).performClick(); // an empty slot: no question
    assertNull(shadowOf(app).getNextStartedActivity());

    manager.findViewById(R.id.profilemanager_button_delete1).performClick();
    answer(R.string.dialog_profile_delete, R.id.alert_button_negative);
    // No leaves the file in place.
    assertTrue(UiUtils.readFile(app, "save_1.json") != null);
    manager.findViewById(R.id.profilemanager_button_delete1).performClick();
    answer(R.string.dialog_profile_delete, R.id.alert_button_positive);
    // readFile gives null for a file that is not there.
    assertNull(UiUtils.readFile(app, "save_1.json"));
    assertEquals(View.INVISIBLE, manager.findViewById(R.id.profilemanager_imageview_avatar1).getVisibility());
    assertEquals(View.INVISIBLE, manager.findViewById(R.id.profilemanager_imageview_check1).getVisibility());
    // The emptied active slot shows as available, and the active choice falls back to no_profile
    // in both AppConfig and the preferences.
    assertEquals(app.getString(R.string.available), text(manager, R.id.profilemanager_textview_account1));
    assertEquals("no_profile", AppConfig.cardFolder);
    assertEquals("no_profile", activeProfile());
  }

  @Test
  public void exportSendsTheSlotsJsonThroughAChooser() throws JSONException {
    UiUtils.writeFile(app, "save_2.json", "{\"_login\":\"eve@gmail.com\",\"_avatar\":2,\"_username\":\"Eve\"}");
    ProfileManagerActivity manager = openProfiles();
    manager.findViewById(R.id.profilemanager_button_export3).performClick(); // empty: nothing to send
    assertNull(shadowOf(manager).getNextStartedActivity());

    manager.findViewById(R.id.profilemanager_button_export2).performClick();
    Intent chooser = shadowOf(manager).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The subject is the slot's file name and the text is the file's JSON.
    assertEquals("save_2.json", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Eve", new JSONObject(send.getStringExtra(Intent.EXTRA_TEXT)).getString("_username"));
  }

  @Test
  public void multiplayerNeedsTheProfileLoadedAtStart() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // With no save file and no stored choice, the read leaves no profile, so multiplayer asks for
    // one.
    background.runAll();
    main.findViewById(R.id.main_button_multi).performClick();
    // answerFrom only checks the alert's intent and its extras; it does not build the alert.
    answerFrom(main, R.string.dialog_profile_required);

    UiUtils.writeFile(app, "save_1.json", "{\"_login\":\"bob@gmail.com\",\"_avatar\":1,\"_username\":\"Bob\"}");
    prefs().edit().putString("PROFILE_PREFS", "save_1.json").commit();
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.main_button_multi).performClick(); // tapped before the profile is read
    answerFrom(main, R.string.dialog_profile_required);
    // Only after the read has run does the session hold the saved name.
    background.runAll();
    assertEquals("Bob", PlayerSession.getInstance().name);

    // Close and Back return to the menu; Bluetooth opens its game and closes the menu.
    for (int way = 0; way < 3; way++) {
      // Each pass starts from the same menu, and returnResult lets the menu act on the mode
      // screen's result.
      main.findViewById(R.id.main_button_multi).performClick();
      ModeSelectActivity modes = AppTestSupport.follow(main, ModeSelectActivity.class);
      if (way == 0) {
        modes.findViewById(R.id.mode_select_imagebutton_close).performClick();
      } else if (way == 1) {
        modes.onBackPressed();
      } else {
        modes.findViewById(R.id.mode_select_button_bluetooth).performClick();
      }
      returnResult(modes, main);
      assertEquals(way == 2, main.isFinishing());
    }
    // The Bluetooth game is started by the menu once it gets the mode screen's result, not by the
    // mode screen.
    assertEquals(BluetoothGameActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  /** Main menu → options → profiles. */
  private ProfileManagerActivity openProfiles() {
    // Builds a new menu on each call, so a test can reach the manager again after a reset.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.main_imagebutton_options).performClick();
    OptionsActivity options = AppTestSupport.follow(main, OptionsActivity.class);
    options.findViewById(R.id.options_button_profiles).performClick();
    return AppTestSupport.follow(options, ProfileManagerActivity.class);
  }

  /** Opens the alert the app started last, checks its message and taps one of its buttons. */
  private void answer(int message, int button) {
    answer(message, button, () -> { });
  }

  /** As above; {@code closed} runs as the alert closes, before its button's callback. */
  private void answer(int message, int button, Runnable closed) {
    // Alerts are started from the application, so the intent is taken from the app's shadow rather
    // than an activity's.
    Intent intent = shadowOf(app).getNextStartedActivity();
    AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    assertEquals(app.getString(message), text(alert, R.id.alert_textview_message));
    alert.findViewById(button).performClick();
    closed.run();
    // 250 ms covers the delay before the chosen button's callback runs.
    AppTestSupport.idle(250);
  }

  private void answerFrom(Activity from, int message) {
    // The alert's text travels in the MESSAGE extra, so the check needs no alert screen.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(app.getString(message), intent.getStringExtra("MESSAGE"));
  }

  /** Hands the finished activity's result back to the one that started it. */
  private static void returnResult(Activity from, Activity to) {
    // The finished activity's own intent serves as the request, which lets the shadow match the
    // request code it was started with.
    shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
  }

  /** The slot shows its avatar, its account's name and the check mark of the active profile. */
  private static void assertSlot(ProfileManagerActivity manager, int slot, int avatar, String account) {
    String n = String.valueOf(slot);
    ImageView avatarView = manager.findViewById(id("profilemanager_imageview_avatar" + n));
    assertEquals(View.VISIBLE, avatarView.getVisibility());
    assertEquals(avatar, drawable(avatarView));
    assertEquals(account, text(manager, id("profilemanager_textview_account" + n)));
    assertEquals(View.VISIBLE, manager.findViewById(id("profilemanager_imageview_check" + n)).getVisibility());
  }

  private static int id(String name) {
    // Looks ids up by name so one helper serves slots 1 to 3; an unknown name gives 0.
    return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.lantaren.sipa");
  }

  private static int drawable(ImageView view) {
    // The resource id the drawable was made from, compared against R.drawable ids.
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private SharedPreferences prefs() {
    // Mode 0 is MODE_PRIVATE.
    return app.getSharedPreferences("SipaPrefs", 0);
  }

  private String activeProfile() {
    // Null when no profile has been chosen yet.
    return prefs().getString("PROFILE_PREFS", null);
  }
}
