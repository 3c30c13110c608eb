/*
 * Plays the two-player Bluetooth game end to end while standing in as the remote device. setUp
 * nulls the connection singleton and the activity's static connection, grants the Bluetooth
 * permissions, bonds one shadow peer and writes the local profile file. startGame walks from the
 * main menu through mode select to the listening game screen. accept then makes the peer connect,
 * after which feed writes newline-ended lines into the app's input and lines() collects what the
 * app wrote out. Every wait goes through await, which sleeps and idles the main looper so the
 * link's threads and posted UI work both move on.
 */
package com.lantaren.sipa.bluetooth;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaren.sipa.AppTestSupport;
import com.lantaren.sipa.BackMenuActivity;
import com.lantaren.sipa.HelpActivity;
import com.lantaren.sipa.MainActivity;
import com.lantaren.sipa.ModeSelectActivity;
import com.lantaren.sipa.NewGameActivity;
import com.lantaren.sipa.ProfileViewerActivity;
import com.lantaren.sipa.R;
import com.lantaren.sipa.SoundsActivity;
import com.lantaren.sipa.classes.MessageList;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertActivity;
import com.lantaren.sipa.multiplayer.MultiChatActivity;
import com.lantaren.sipa.multiplayer.MultiPauseActivity;
import com.lantaren.sipa.multiplayer.MultiResultActivity;
import com.lantaren.sipa.stats.PlayerSession;

import java.io.IOException;
import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

/**
 * The two-player game over Bluetooth, from the main menu, against a scripted peer: the test is the
 * other device's end of the RFCOMM socket, feeding the lines it sends and reading those it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGameTest {

  /**
   * The peer's profile as it arrives over the link: avatar 3 is expected to show as avatar_03, and
   * the local won and lost values reappear in the profile viewer as "5" and "4".
   */
  private static final String PEER_PROFILE = "{\"_username\":\"Bo\",\"_avatar\":3,\"_signature\":\"fair\","
      + "\"_locallost\":4,\"_localwon\":5,\"_localexp\":6,\"_onlinelost\":0,\"_onlinewon\":0,\"_onlineexp\":0}";

  private final Application app = RuntimeEnvironment.getApplication();
  private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  private BluetoothDevice peer;
  /**
   * Kept so tests can pause, resume or recreate the game screen.
   */
  private ActivityController<BluetoothGameActivity> controller;
  private BluetoothGameActivity game;
  /**
   * The peer's end of the socket: its input feeder is what the app reads, and its output sink
   * holds what the app wrote.
   */
  private ShadowBluetoothSocket link;
  /**
   * Complete lines read from the app, in order; accept clears it, so indexes count from the last
   * connect.
   */
  private final List<String> sent = new ArrayList<>();
  /**
   * Text after the last newline read, held until the rest of its line arrives.
   */
  private String partial = "";

  @Before
  public void setUp() throws ReflectiveOperationException {
    AppTestSupport.reset();
    // Static fields outlive a test within the same JVM, so both handles are nulled; otherwise a
    // test would start on the previous test's connection.
    Field instance = BluetoothConnection.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    BluetoothGameActivity.connection = null;
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
    shadowOf(peer).setName("Peer");
    shadowOf(adapter).setEnabled(true);
    // The one bonded device becomes the first row of the device list in the joiner test.
    shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
    // Local profile: Ana, avatar 2, one local win, two losses, 10 experience; the preference
    // points the app at this file, and the match test reads it back after the result.
    UiUtils.writeFile(app, "save_1.json", "{\"_avatar\":2,\"_username\":\"Ana\",\"_localwon\":1,\"_locallost\":2,\"_localexp\":10}");
    app.getSharedPreferences("SipaPrefs", 0).edit().putString("PROFILE_PREFS", "save_1.json").commit();
  }

  @After
  public void tearDown() {
    // Shuts the link before the next test's setUp nulls the singleton.
    BluetoothConnection.getInstance().stop();
  }

  @Test
  public void hostIsDiscoverableAcceptsThePeerAndShowsItsProfile() throws Exception {
    startGame();
    pause().findViewById(R.id.pause_button_dicoverable).performClick();
    // Hands the pause menu's result to the game, which then asks the system for discoverability.
    answer(game, lastPause);
    Intent ask = shadowOf(game).getNextStartedActivity();
    assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
    assertEquals(300, ask.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
    // The system's dialog covers the game while the player says yes.
    shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
    // On resume the game sees the discoverable scan mode set just above.
    controller.pause().resume();
    AppTestSupport.idle(1000);
    // After one second the countdown reads 300 or a value in the 290s, whichever way the first
    // tick lands.
    assertTrue(game.countdownText.getText().toString().matches("(300|29\\d) s"));

    accept();
    // The first line sent after a connect is our own profile as JSON, built from save_1.json.
    JSONObject mine = new JSONObject(sent.get(0));
    assertEquals("Ana", mine.getString("_username"));
    assertEquals(2, mine.getInt("_avatar"));
    assertEquals(1, mine.getInt("_localwon"));
    assertEquals("Peer", game.connectedDeviceName);

    feed(PEER_PROFILE, () -> game.opponentProfile.active);
    assertEquals("Bo", game.opponentName.getText().toString());
    assertEquals(R.drawable.avatar_03, shadowOf(game.opponentAvatar.getDrawable()).getCreatedFromResId());
    game.opponentName.performClick();
    // Clicking the opponent's name opens the viewer on the profile received from the peer.
    ProfileViewerActivity viewer = AppTestSupport.follow(game, ProfileViewerActivity.class);
    assertEquals("Bo", text(viewer, R.id.profileviewer_textview_username));
    assertEquals("fair", text(viewer, R.id.profileviewer_textview_signature));
    assertEquals("5", text(viewer, R.id.profileviewer_textview_local_won));
    assertEquals("4", text(viewer, R.id.profileviewer_textview_local_lost));
  }

  @Test
  public void joinerConnectsPicksTheLengthAndDeals() throws Exception {
    startGame();
    pause().findViewById(R.id.pause_button_players).performClick();
    answer(game, lastPause);
    DeviceListActivity devices = AppTestSupport.follow(game, DeviceListActivity.class);
    // The device list is the first child of the content frame.
    ListView list = (ListView) ((ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0);
    // Each row is the device name, a newline, then its address.
    assertEquals("Peer\n00:11:22:33:44:55", list.getItemAtPosition(0));
    BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
    // A device found by broadcast is added after the bonded one, giving two rows.
    app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
    AppTestSupport.idle(100);
    assertEquals(2, list.getCount());
    list.performItemClick(null, 0, 0);
    // The chosen device goes back to the game, which connects as the client.
    answer(game, devices);
    await(() -> game.profileSent);
    // Here the app made the outgoing socket, so the peer's end comes from the connection, not from
    // accept; sent is still empty, so index 0 is the first line.
    link = shadowOf(BluetoothGameActivity.connection.socket);
    // The profile goes out a second after the connect.
    AppTestSupport.idle(1000);
    assertEquals("Ana", new JSONObject(lines().get(0)).getString("_username"));

    // The side that connected picks the length once the peer's profile has come.
    feed(PEER_PROFILE, () -> game.opponentProfile.active);
    NewGameActivity length = AppTestSupport.follow(game, NewGameActivity.class);
    assertEquals(View.GONE, length.findViewById(R.id.newgame_linearlayout_level).getVisibility());
    // The click lands on the label inside the 12 radio box.
    length.findViewById(R.id.newgame_radiobox_12).findViewById(R.id.ccontrol_radiobox_textview_label).performClick();
    length.findViewById(R.id.newgame_button_play).performClick();
    answer(game, length);
    // The length goes out as the second line, and choosing points sets gameStyle to 1.
    assertEquals("GAME_MODE points 12", lines().get(1));
    assertEquals(app.getString(R.string.game_style_points) + "(12)", game.styleText.getText().toString());
    assertEquals(1, game.gameState.gameStyle);

    // The dealer's pile: both hands go to the peer, which leads.
    game.pileButton.performClick();
    // The pile deals once, then disables itself.
    assertFalse(game.pileButton.isEnabled());
    // The hands line is the prefix followed by a JSON object: p_cardN holds the dealer's Nth card
    // and o_cardN the peer's.
    JSONObject hands = new JSONObject(lines().get(2).substring("/p_02sc ".length()));
    for (int i = 0; i < 5; i++) {
      assertEquals(game.gameState.playerCards[i], hands.getString("p_card" + (i + 1)));
      assertEquals(game.gameState.opponentCards[i], hands.getString("o_card" + (i + 1)));
    }
    AppTestSupport.idle(2000);
    // While the peer leads, clicking our card sends nothing, so there are still three lines.
    game.playerCardView0.performClick();
    assertEquals(3, lines().size());
    // The peer leads by index: "/p_03pc 2" names the third card of its hand as dealt, which then
    // shows face up in the first opponent slot and becomes the card to answer.
    String led = game.gameState.opponentCards[2];
    feed("/p_03pc 2", () -> BluetoothGameActivity.opponentCounter == 1);
    assertEquals(led, game.askedCard);
    assertTrue(isCard(opponentSlot(0), led));
  }

  /** A match of one round: after the deal, the result, which is added to the profile file. */
  @Test
  public void wholeMatchOfOneDealEndsOnTheResult() throws Exception {
    playScriptedDeal(1);
    // Two seconds let the end of the match run and start the result screen.
    AppTestSupport.idle(2000);
    Intent shown = shadowOf(game).getNextStartedActivity();
    assertEquals(MultiResultActivity.class.getName(), shown.getComponent().getClassName());
    ActivityController<MultiResultActivity> screen = Robolectric.buildActivity(MultiResultActivity.class, shown).setup();
    MultiResultActivity result = screen.get();
    // The 4 to 0 score is the tally reached in playScriptedDeal.
    assertEquals("4", text(result, R.id.result_textview_player_score));
    assertEquals("0", text(result, R.id.result_textview_opponent_score));
    assertEquals(app.getString(R.string.result_winner), text(result, R.id.result_textview_result));
    JSONObject profile = new JSONObject(UiUtils.readFile(app, "save_1.json"));
    // Won goes from 1 to 2, lost stays at 2, and experience grows from 10 by the total the screen
    // shows.
    assertEquals(2, profile.getInt("_localwon"));
    assertEquals(2, profile.getInt("_locallost"));
    assertEquals(10 + Integer.parseInt(text(result, R.id.result_textview_total_points)), profile.getInt("_localexp"));
    // the result screen made anew by a turn adds the match no second time
    screen.recreate();
    assertEquals(profile.toString(), UiUtils.readFile(app, "save_1.json"));
  }

  /** With a round left, the winner of the last trick deals the next hand from its pile. */
  @Test
  public void nextDealGoesToTheLastTricksWinner() throws Exception {
    playScriptedDeal(2);
    // The pile stays disabled for four seconds and no result screen starts, since a round is left;
    // then we, having taken the last trick, may deal.
    assertFalse(game.pileButton.isEnabled());
    AppTestSupport.idle(4000);
    assertNull(shadowOf(game).getNextStartedActivity());
    assertTrue(game.pileButton.isEnabled());
    game.pileButton.performClick();
    // The new deal is the seventh line: the profile, five played cards, then the hands.
    assertTrue(lines().get(6).startsWith("/p_02sc {"));
    // The opponent's board is cleared for the new hand.
    assertNull(opponentSlot(0).getDrawable());
    // The round label counts down from "Round 2" at the first deal.
    assertEquals("Round 1", game.roundText.getText().toString());
    // The score carries over between deals.
    assertEquals(4, game.gameState.playerScore);
  }

  /**
   * Turning the screen makes the game anew: the old screen stops listening to the link, and the
   * new one plays on, refusing the card already played.
   */
  @Test
  public void aTurnMidDealLeavesOneListenerAndPlaysOn() throws Exception {
    dealScripted(1);
    play(game.playerCardView0, "/p_03pc 0");
    answerWith(0, 1);
    feed("/p_03pc 1", () -> BluetoothGameActivity.opponentCounter == 2);
    AppTestSupport.idle(500);
    play(game.playerCardView1, "/p_03pc 1");
    // Recreating the controller rebuilds the game screen as a configuration change would.
    game = controller.recreate().get();
    // One observer means the old screen removed itself and only the new one listens.
    assertEquals(1, MessageList.getInstance().countObservers());
    // The card already played is refused: the counter stays at 2.
    game.playerCardView1.performClick();
    assertEquals(2, game.playerCounter);
    play(game.playerCardView2, "/p_03pc 2");
    answerWith(2, 3);
    // Having taken the second and third tricks in a row, our combo is 2.
    assertEquals(2, game.playerCombo);
  }

  /**
   * The host is told the length (rounds), the peer deals, and five tricks are played: the peer
   * takes the first, leads the second, which we take, and answers the last three off suit.
   */
  private void playScriptedDeal(int rounds) throws Exception {
    dealScripted(rounds);
    // 1: we lead 110, the peer takes it with 112, face up.
    play(game.playerCardView0, "/p_03pc 0");
    // The peer answers with its card 0, 112, as the first trick.
    answerWith(0, 1);
    assertTrue(isCard(opponentSlot(0), "112"));
    // Taking the trick gives the peer a combo of 1.
    assertEquals(1, game.opponentCombo);
    // 2: the peer leads 210; 111 is refused while 213 follows suit, and takes the trick.
    feed("/p_03pc 1", () -> BluetoothGameActivity.opponentCounter == 2);
    // Half a second lets the peer's lead show before we answer.
    AppTestSupport.idle(500);
    game.playerCardView2.performClick();
    // The refusal shows as the counter still at 1.
    assertEquals(1, game.playerCounter);
    play(game.playerCardView1, "/p_03pc 1");
    // Taking a trick raises our combo and resets the peer's to 0.
    assertEquals(1, game.playerCombo);
    assertEquals(0, game.opponentCombo);
    // 3 to 5: we lead, the peer answers off suit, face down; the last is won with a seven.
    play(game.playerCardView2, "/p_03pc 2");
    answerWith(2, 3);
    // A card played off suit shows its back ("card").
    assertTrue(isCard(opponentSlot(2), "card"));
    play(game.playerCardView3, "/p_03pc 3");
    answerWith(3, 4);
    play(game.playerCardView4, "/p_03pc 4");
    answerWith(4, 5);
    // the deal is finished once
    assertEquals(1, queued(FinishTurnTask.class));
    // Seven after a won trick: 2; a combo of four adds 2.
    assertEquals(4, game.gameState.playerScore);
    assertEquals(0, game.gameState.opponentScore);
    assertEquals(1, game.gameState.niceCount);
  }

  /** The host is told the length (rounds) and the peer deals: we hold 110, 213, 111, 114, 107. */
  private void dealScripted(int rounds) throws Exception {
    startGame();
    accept();
    feed(PEER_PROFILE, () -> game.opponentProfile.active);
    // Rounds mode sets gameStyle to 2.
    feed("GAME_MODE rounds " + rounds, () -> game.gameState.gameStyle == 2);
    assertEquals(app.getString(R.string.game_style_rounds) + "(" + rounds + ")", game.styleText.getText().toString());
    String[] mine = {"110", "213", "111", "114", "107"};
    String[] theirs = {"112", "210", "309", "311", "312"};
    JSONObject hands = new JSONObject();
    for (int i = 0; i < 5; i++) {
      // Seen from the peer, p_card is its own hand and o_card is ours, so theirs fills p_card and
      // mine fills o_card.
      hands.put("p_card" + (i + 1), theirs[i]).put("o_card" + (i + 1), mine[i]);
    }
    feed("/p_02sc " + hands, () -> game.cardsShared);
    // Two seconds let the dealt hands show.
    AppTestSupport.idle(2000);
    assertEquals(Arrays.asList(mine), Arrays.asList(game.gameState.playerCards));
    assertEquals("Round " + rounds, game.roundText.getText().toString());
  }

  @Test
  public void lostLinkIsToldAndListensAgain() throws Exception {
    startGame();
    accept();
    // Once a peer connects, the server socket is dropped.
    assertNull(BluetoothGameActivity.connection.serverSocket);
    // Closing the feeder ends the app's input stream, which the app reports as a lost link.
    link.getInputStreamFeeder().close();
    await(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
    // It goes back to state 1 and opens a new server socket, as after startGame.
    assertEquals(1, BluetoothGameActivity.connection.getState());
    assertTrue(BluetoothGameActivity.connection.serverSocket != null);
  }

  @Test
  public void chatOpensOnceTheOpponentIsKnown() throws Exception {
    startGame();
    accept();
    // Before the peer's profile has come, chat is refused with a toast and nothing starts.
    game.messagesButton.performClick();
    assertEquals(app.getString(R.string.toast_bluetooth_chat_refused), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(game).getNextStartedActivity());

    feed(PEER_PROFILE, () -> game.opponentProfile.active);
    // An incoming message sets the unread count on the button to 1; opening chat sets it back to
    // 0.
    feed("/p_06cm hello", () -> "1".equals(game.messagesButton.getText().toString()));
    game.messagesButton.performClick();
    assertEquals("0", game.messagesButton.getText().toString());
    MultiChatActivity chat = AppTestSupport.follow(game, MultiChatActivity.class);
    TextView input = chat.findViewById(R.id.chat_edittext_search);
    input.setText("hi there");
    chat.findViewById(R.id.chat_imagebutton_send).performClick();
    // Our message is the second line, after the profile.
    assertEquals("/p_06cm hi there", lines().get(1));
    assertEquals("", input.getText().toString());

    ListView list = chat.getListView();
    // Position 1 is the peer's message, whose row carries the peer's avatar; position 0 is ours.
    View theirs = list.getAdapter().getView(1, null, list);
    assertEquals("hello", ((TextView) theirs.findViewById(R.id.chat_listitem_textview_message)).getText().toString());
    ImageView avatar = theirs.findViewById(R.id.chat_listitem_imageview_avatar);
    assertEquals(R.drawable.avatar_03, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    View own = list.getAdapter().getView(0, null, list);
    assertEquals("hi there", ((TextView) own.findViewById(R.id.chat_listitem_textview_message)).getText().toString());
  }

  @Test
  public void pauseStopsTheMatchAndBackLeaves() throws Exception {
    startGame();
    accept();
    // The peer stops: its dialog, once confirmed, listens again.
    feed(PEER_PROFILE, () -> game.opponentProfile.active);
    // "/p_05sg " stops the match; the wait ends once the app starts its alert.
    feed("/p_05sg ", () -> shadowOf(app).peekNextStartedActivity() != null);
    confirm();
    AppTestSupport.idle(1000);
    // Once confirmed, the opponent is inactive and the link listens again.
    assertFalse(game.opponentProfile.active);
    assertEquals(1, BluetoothGameActivity.connection.getState());

    // A second accept clears sent and partial, so line indexes restart.
    accept();
    feed(PEER_PROFILE, () -> game.opponentProfile.active);
    MultiPauseActivity menu = pause();
    menu.findViewById(R.id.pause_button_sounds).performClick();
    assertStarted(menu, SoundsActivity.class);
    menu.findViewById(R.id.pause_button_rules).performClick();
    assertStarted(menu, HelpActivity.class);
    // Stopping asks for confirmation, then the menu's result returns to the game, which tells the
    // peer with the stop line.
    menu.findViewById(R.id.pause_button_stop).performClick();
    confirm();
    answer(game, menu);
    assertEquals("/p_05sg ", lines().get(1));
    assertFalse(game.opponentProfile.active);

    // The back key opens the back menu; leaving it for the main menu needs one more confirmation.
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    BackMenuActivity back = AppTestSupport.follow(game, BackMenuActivity.class);
    back.findViewById(R.id.backmenu_button_main).performClick();
    answer(game, back);
    confirm();
    assertStarted(game, MainActivity.class);
    assertTrue(game.isFinishing());
  }

  // ---- the app's start and the peer's end of the link

  private MultiPauseActivity lastPause;

  /** Main menu → Multi (profile loaded) → Bluetooth: the game screen, listening. */
  private void startGame() throws InterruptedException {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The Multi button needs the loaded profile, so this waits until the session holds a name.
    await(() -> PlayerSession.getInstance().name != null);
    main.findViewById(R.id.main_button_multi).performClick();
    ModeSelectActivity mode = AppTestSupport.follow(main, ModeSelectActivity.class);
    mode.findViewById(R.id.mode_select_button_bluetooth).performClick();
    answer(main, mode);
    // The game screen is built from the intent the main menu started.
    controller = Robolectric.buildActivity(BluetoothGameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    game = controller.get();
    assertEquals(1, BluetoothGameActivity.connection.getState());
  }

  private MultiPauseActivity pause() {
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    // Kept in lastPause so a test can pass its result back with answer.
    return lastPause = AppTestSupport.follow(game, MultiPauseActivity.class);
  }

  /** The peer connects to the listening game, which sends its profile a second later. */
  private void accept() throws Exception {
    // deviceConnected has the server socket accept the peer and returns the accepted socket, whose
    // shadow is the peer's end.
    link = shadowOf(shadowOf(BluetoothGameActivity.connection.serverSocket).deviceConnected(peer));
    sent.clear();
    partial = "";
    // The profile goes out a second after the connect.
    await(() -> game.profileSent);
    AppTestSupport.idle(1000);
    // Takes the profile line into sent so later indexes start after it.
    lines();
  }

  private static void answer(Activity caller, Activity callee) {
    assertTrue(callee.isFinishing());
    // The callee must have finished; its request intent, result code and data are then delivered
    // to the caller as the framework would on its close.
    shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
  }

  /** Presses the positive button of the alert that the app opened. */
  private void confirm() {
    // The alert is built from the next intent the app started.
    AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    alert.findViewById(R.id.alert_button_positive).performClick();
    AppTestSupport.idle(500);
  }

  private void play(View card, String line) throws IOException {
    // The line a card sends is the first new one after the click.
    int before = lines().size();
    card.performClick();
    AppTestSupport.idle(500);
    assertEquals(line, lines().get(before));
  }

  /** The peer answers with its card at the position, the trick being the count'th. */
  private void answerWith(int position, int count) throws Exception {
    // Waits until the opponent counter reaches count, meaning the app has taken the answer in.
    feed("/p_03pc " + position, () -> BluetoothGameActivity.opponentCounter == count);
    AppTestSupport.idle(500);
  }

  private void feed(String line, BooleanSupplier done) throws Exception {
    // Each line ends with a newline, the same framing lines() splits the app's output on.
    link.getInputStreamFeeder().write((line + "\n").getBytes(UTF_8));
    link.getInputStreamFeeder().flush();
    await(done);
  }

  /** The lines the app has written to the peer so far. */
  private List<String> lines() throws IOException {
    PipedInputStream sink = link.getOutputStreamSink();
    // available() counts what has been written so far; one read may return fewer bytes, so the
    // loop reads until that many have arrived.
    byte[] bytes = new byte[sink.available()];
    for (int read = 0; read < bytes.length; ) {
      read += sink.read(bytes, read, bytes.length - read);
    }
    // With -1 a trailing empty part is kept: "a\nb\nc" gives a, b, c, so a and b are added and c
    // waits in partial; "a\n" leaves partial empty.
    String[] parts = (partial + new String(bytes, UTF_8)).split("\n", -1);
    sent.addAll(Arrays.asList(parts).subList(0, parts.length - 1));
    partial = parts[parts.length - 1];
    return sent;
  }

  /** Lets the link's threads and the main looper run until the condition holds. */
  private static void await(BooleanSupplier done) throws InterruptedException {
    // Up to 500 rounds of 10 ms, about five seconds, each idling the main looper; the final assert
    // fails the test if the condition never held.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** How many of the task wait in the main looper's queue. */
  private static int queued(Class<? extends Runnable> task) {
    StringBuilder queue = new StringBuilder();
    // The looper's dump names each queued message's callback class.
    Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
    // Splitting on the class name and a space, with -1, gives one more part than the number of
    // times it occurs.
    return queue.toString().split(task.getName() + " ", -1).length - 1;
  }

  private ImageView opponentSlot(int i) {
    // Slot i of the opponent's board, left to right.
    return (ImageView) ((LinearLayout) game.findViewById(R.id.game_linearlayout_opponent_board)).getChildAt(i);
  }

  /** Whether the view shows the card's picture (name "card": the back). */
  private boolean isCard(ImageView view, String name) throws IOException {
    Drawable shown = view.getDrawable();
    // Compares pixels with the asset cards/zoo/<name>.png, since the view keeps no resource id.
    Drawable card = Drawable.createFromStream(app.getAssets().open("cards/zoo/" + name + ".png"), null);
    return ((BitmapDrawable) shown).getBitmap().sameAs(((BitmapDrawable) card).getBitmap());
  }

  private static void assertStarted(Activity from, Class<? extends Activity> screen) {
    // getNextStartedActivity takes the intent off the queue, so the next call sees the next one.
    assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
