/*
 * Robolectric tests of the single-player flow, from the main menu through the new game screen and
 * a game against the computer to the result screen, plus the pause and back menus. The static
 * helpers reach each screen the way a user would: they click a view, take the intent the click
 * started, and build the next activity from that intent. Table plays whole games through the
 * game's own click handlers and keeps an independent score by the rules in its doc comment. That
 * score is then checked against GameState and against the result screen. Every test begins with
 * AppTestSupport.reset(), because the code reads shared singletons such as GameState.getInstance()
 * and Debouncer.getInstance().
 */
package com.lantaren.sipa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.Debouncer;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game against the computer: main menu → Single → new game → game → result, with its menus. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

  @Before
  public void setUp() {
    AppTestSupport.reset();
  }

  /** Main menu → Single: the new game screen, still being built, so that it can be turned. */
  private static ActivityController<NewGameActivity> newGame() {
    // setup() takes the menu through create, start and resume, so its buttons exist and respond
    // before the click.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.main_button_single).performClick();
    // The new game screen is built from the very intent the click recorded, so any extras the menu
    // put on it reach the screen.
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(NewGameActivity.class.getName(), intent.getComponent().getClassName());
    // The controller is returned instead of the activity so that callers can recreate() the screen
    // to model a configuration change.
    return Robolectric.buildActivity(NewGameActivity.class, intent).setup();
  }

  /**
   * Picks a length box and a level box on the new game screen, presses Play, and builds the game
   * from the intent Play started. Boxes not chosen keep their defaults, which the first test shows
   * are points style, 24, 10 rounds and normal.
   */
  private static ActivityController<GameActivity> game(int lengthBox, int levelBox) {
    NewGameActivity newGame = newGame().get();
    choose(newGame, lengthBox);
    choose(newGame, levelBox);
    newGame.findViewById(R.id.newgame_button_play).performClick();
    return Robolectric.buildActivity(GameActivity.class, shadowOf(newGame).getNextStartedActivity()).setup();
  }

  private static void choose(Activity screen, int boxId) {
    // A radio box is chosen by clicking its label view, not its check button.
    screen.findViewById(boxId).findViewById(R.id.ccontrol_radiobox_textview_label).performClick();
  }

  private static boolean checked(Activity screen, int boxId) {
    View check = screen.findViewById(boxId).findViewById(R.id.ccontrol_radiobox_imagebutton_check);
    // A box counts as checked exactly when its check button holds a drawable, as the paired
    // assertTrue and assertFalse calls in the first test rely on.
    return ((ImageButton) check).getDrawable() != null;
  }

  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private static void key(GameActivity game, int keyCode) {
    // onKeyUp is called directly, so only the key-up event reaches the game and no key-down is
    // delivered.
    game.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
  }

  /** The system hands the finished screen's result back to the game that started it. */
  private static void handBack(GameActivity game, Activity finished) {
    // The finishing check comes first because receiveResult only models the system delivering a
    // result once the screen has actually closed.
    assertTrue(finished.isFinishing());
    shadowOf(game).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
        shadowOf(finished).getResultIntent());
  }

  /** Answers the alert that the app opened from its application context with the given button. */
  private static void answer(String message, int buttonId) {
    // The alert is started from the application context, so its intent is read from the
    // application's shadow, not from the activity that asked.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    assertEquals(message, text(alert, R.id.alert_textview_message));
    alert.findViewById(buttonId).performClick();
    // After the button, 300 ms of idle time pass before the caller checks what the answer led to.
    AppTestSupport.idle(300);
  }

  /**
   * Counts visible children only. Combo rows show one child per combo step, and result stat rows
   * become visible over time, so both are measured this way.
   */
  private static int shown(ViewGroup row) {
    int count = 0;
    for (int i = 0; i < row.getChildCount(); i++) {
      count += row.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
    }
    return count;
  }

  /** The cards drawn in the five played-card places of a row. */
  private static int drawn(Activity game, int rowId) {
    ViewGroup row = game.findViewById(rowId);
    int count = 0;
    // Only the first five children are inspected, since those are the played-card places; any
    // later children in the row are ignored.
    for (int i = 0; i < 5; i++) {
      count += ((ImageView) row.getChildAt(i)).getDrawable() != null ? 1 : 0;
    }
    return count;
  }

  private static int suit(String card) {
    // The first character of a card string is its suit digit, so suit("414") is 4. The remaining
    // characters are the rank, and "0" on its own marks an empty hand slot.
    return card.charAt(0) - '0';
  }

  /**
   * Plays as a player would, whenever the game lets the player, and keeps the score that the rules
   * give to the tricks played: the higher card of the asked suit wins; a seven that wins makes the
   * winner's point 2 after 1 and adds 2 after anything else, any other card makes it 1; the winner's
   * combo grows by one and the loser's drops by one; only the fifth trick scores, its combo of 5
   * doubling the point (sublime), 4 adding 2 (nice) and 3 adding 1 (good). Index 0 is the player.
   */
  private static final class Table {
    /**
     * Not final, so the rotation test can point the table at the recreated activity and keep
     * playing with the same tallies.
     */
    GameActivity game;
    /**
     * Running game totals, checked against the displayed scores before each pile deal and against
     * GameState at the end.
     */
    final int[] score = new int[2];
    /**
     * The value the current deal would score for each side. The loser's entry resets to 0 on every
     * trick, and both reset on the first trick of a deal.
     */
    final int[] point = new int[2];
    /**
     * Tricks won in a row within the deal; the visible combo icons must match these before every
     * card the player plays.
     */
    final int[] combo = new int[2];
    /**
     * Sublime, nice and good are counted for the player only, matching GameState's counters.
     */
    int sublime;
    int nice;
    int good;
    /**
     * Counted when the player plays the first card of a deal, whether that deal came from the pile
     * or followed on its own.
     */
    int deals;
    int pileDeals;
    int dealsWonByPlayer;
    /**
     * The side that won the last scored deal; playToTheEnd uses it to predict how many pile deals
     * there were.
     */
    int lastWinner;
    /**
     * Attempts to play an off-suit card while holding the asked suit, each of which the game must
     * reject.
     */
    int refusals;

    Table(GameActivity game) {
      this.game = game;
    }

    boolean mayPlay() {
      // The player may act only when no showing is under way, playHand is 3, the player has not
      // played more cards than the computer, fewer than five are played, and the debouncer is
      // ready. Equal counters mean the player leads; fewer means the player answers.
      return !game.isShowing && game.gameState.playHand == 3 && game.playerCounter <= game.opponentCounter
          && game.playerCounter < 5 && Debouncer.getInstance().ready;
    }

    /** Deals or plays one card when the game lets the player, then lets 100 ms pass. */
    void step() {
      GameState state = game.gameState;
      // An enabled pile button means a deal waits for the player. The displayed scores are checked
      // before it is pressed, so each finished deal's score is verified.
      if (game.pileButton.isEnabled()) {
        assertEquals(String.valueOf(score[0]), text(game, R.id.game_textview_player_score));
        assertEquals(String.valueOf(score[1]), text(game, R.id.game_textview_opponent_score));
        game.pileButton.performClick();
        pileDeals++;
        AppTestSupport.idle(1300);
        // the fifth card is shown, the hand is free and the computer has led
        assertFalse(game.isShowing);
        for (ImageView card : slots()) {
          assertNotNull(card.getDrawable());
        }
        // After a pile deal the computer leads: exactly one card is on its board, and that card
        // becomes the asked card.
        assertEquals(1, state.opponentPlayedCards.size());
        assertEquals(state.opponentPlayedCards.get(0), game.askedCard);
      } else if (mayPlay()) {
        play(state);
      }
      // The 100 ms idle runs after every step, even when nothing was playable, so looping over
      // step() advances the game's timers.
      AppTestSupport.idle(100);
    }

    ImageView[] slots() {
      return new ImageView[] {game.cardSlot0, game.cardSlot1, game.cardSlot2, game.cardSlot3, game.cardSlot4};
    }

    private void play(GameState state) {
      // trick is the 1-based number of the card the player is about to play.
      boolean leads = game.playerCounter == game.opponentCounter;
      int trick = game.playerCounter + 1;
      if (trick == 1) {
        deals++;
        // The first trick of a deal starts both sides' point and combo over.
        point[0] = point[1] = combo[0] = combo[1] = 0;
      }
      assertEquals(combo[0], shown(game.playerFullCombo));
      assertEquals(combo[1], shown(game.opponentFullCombo));
      // each card played so far is drawn in its row
      assertEquals(state.opponentPlayedCards.size(), drawn(game, R.id.game_linearlayout_opponent_board));
      assertEquals(state.playerPlayedCards.size(), drawn(game, R.id.game_relativelayout_player_board));
      String[] hand = state.playerCards;
      // follow ends up as the highest card of the asked suit (or of the whole hand when leading);
      // other ends up as the last off-suit card.
      int follow = -1;
      int other = -1;
      for (int i = 0; i < 5; i++) {
        if (hand[i].equals("0")) {
          continue;
        }
        if (leads || suit(hand[i]) == suit(game.askedCard)) {
          // Comparing strings works here because cards of one suit share their first character, so
          // the two-digit rank decides: "214" beats "209".
          follow = follow < 0 || hand[i].compareTo(hand[follow]) > 0 ? i : follow;
        } else {
          other = i;
        }
      }
      // With both kinds in hand, the off-suit card is tried first, and the game must leave the
      // counter and the hand unchanged. For example, with hand {"0","212","309","214","0"} and
      // asked card "205", "309" is refused and then "214" is played.
      if (follow >= 0 && other >= 0) {
        // holding the asked suit, the player may not play another one
        String refused = hand[other];
        slots()[other].performClick();
        assertEquals(trick - 1, game.playerCounter);
        assertEquals(refused, hand[other]);
        refusals++;
        AppTestSupport.idle(1300);
      }
      // When leading, every card goes to follow and other stays -1, so the highest card of the
      // hand is led.
      int card = follow >= 0 ? follow : other;
      String mine = hand[card];
      slots()[card].performClick();
      assertEquals(trick, game.playerCounter);
      assertEquals("0", hand[card]);
      // The computer's card for this trick sits at index trick-1, whether it was played before the
      // player's card or answered it.
      String theirs = (String) state.opponentPlayedCards.get(trick - 1);
      score(trick, leads ? mine : theirs, leads ? theirs : mine, leads);
    }

    private void score(int trick, String led, String answer, boolean playerLed) {
      // The answer wins only if it is the asked suit and ranks higher; any off-suit answer loses
      // to the led card.
      boolean answerWins = suit(answer) == suit(led) && answer.compareTo(led) > 0;
      // Example: the player leads and the answer wins, so true == true gives 1 (the computer). The
      // computer leads and the player's answer loses, so false == false gives 1 as well.
      int winner = playerLed == answerWins ? 1 : 0;
      String card = answerWins ? answer : led;
      point[1 - winner] = 0;
      // Examples: a winning seven after point 1 gives 2, after 2 gives 4, after 0 gives 2; any
      // other winning card sets the point to 1.
      point[winner] = card.substring(1).equals("07") ? (point[winner] == 1 ? 2 : point[winner] + 2) : 1;
      combo[winner]++;
      // The loser's combo never drops below 0.
      combo[1 - winner] = Math.max(0, combo[1 - winner] - 1);
      if (trick == 5) {
        // Only the fifth trick scores, and combo 5 means the winner took all five. With a point of
        // 4 the bonus is 4, for 8 in total; combo 4 adds 2 and combo 3 adds 1.
        int bonus = combo[winner] == 5 ? point[winner] : combo[winner] == 4 ? 2 : combo[winner] == 3 ? 1 : 0;
        if (winner == 0) {
          sublime += combo[0] == 5 ? 1 : 0;
          nice += combo[0] == 4 ? 1 : 0;
          good += combo[0] == 3 ? 1 : 0;
          dealsWonByPlayer++;
        }
        score[winner] += point[winner] + bonus;
        lastWinner = winner;
      }
    }

    /** Plays on until the game closes for its result screen. */
    ResultActivity playToTheEnd() {
      // The 20000-step cap turns a game that never finishes into a failure instead of an endless
      // loop.
      for (int steps = 0; !game.isFinishing(); steps++) {
        assertTrue("the game never ends", steps < 20000);
        step();
      }
      GameState state = game.gameState;
      assertEquals(score[0], state.playerScore);
      assertEquals(score[1], state.opponentScore);
      assertEquals(sublime, state.sublimeCount);
      assertEquals(nice, state.niceCount);
      assertEquals(good, state.goodCount);
      // a deal the player won is followed by one from the pile, a deal the computer won by one of itself
      assertEquals(1 + dealsWonByPlayer - (lastWinner == 0 ? 1 : 0), pileDeals);
      Intent intent = shadowOf(game).getNextStartedActivity();
      assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
      // The result screen must receive the same level the game was played at.
      assertEquals(game.getLevel(), intent.getIntExtra("level", 0));
      return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }
  }

  @Test
  public void theNewGameScreenFlipsChoosesKeepsItsBoxesAndStartsAGameByRoundsThatEnds() {
    // The controller is kept so the screen can be recreated later with the choices made.
    ActivityController<NewGameActivity> controller = newGame();
    NewGameActivity newGame = controller.get();
    assertTrue(checked(newGame, R.id.newgame_radiobox_points_style));
    assertTrue(checked(newGame, R.id.newgame_radiobox_24));
    assertTrue(checked(newGame, R.id.newgame_radiobox_10rds));
    assertTrue(checked(newGame, R.id.newgame_radiobox_level_normal));

    choose(newGame, R.id.newgame_radiobox_rounds_style);
    assertFalse(checked(newGame, R.id.newgame_radiobox_points_style));
    // 1200 ms of idle time pass after switching to rounds style; by then the points layout is
    // invisible and the rounds layout visible.
    AppTestSupport.idle(1200);
    assertEquals(View.INVISIBLE, newGame.pointsLayout.getVisibility());
    assertEquals(View.VISIBLE, newGame.roundsLayout.getVisibility());
    choose(newGame, R.id.newgame_radiobox_05rds);
    choose(newGame, R.id.newgame_radiobox_level_insane);
    assertTrue(checked(newGame, R.id.newgame_radiobox_05rds));
    assertFalse(checked(newGame, R.id.newgame_radiobox_10rds));
    assertTrue(checked(newGame, R.id.newgame_radiobox_level_insane));
    assertFalse(checked(newGame, R.id.newgame_radiobox_level_normal));

    // recreate() models a configuration change; every choice and the visible layout must survive
    // it.
    newGame = controller.recreate().get();
    assertTrue(checked(newGame, R.id.newgame_radiobox_rounds_style));
    assertFalse(checked(newGame, R.id.newgame_radiobox_points_style));
    assertTrue(checked(newGame, R.id.newgame_radiobox_05rds));
    assertFalse(checked(newGame, R.id.newgame_radiobox_10rds));
    assertTrue(checked(newGame, R.id.newgame_radiobox_level_insane));
    assertEquals(View.VISIBLE, newGame.roundsLayout.getVisibility());
    assertEquals(View.INVISIBLE, newGame.pointsLayout.getVisibility());

    newGame.findViewById(R.id.newgame_button_play).performClick();
    assertTrue(newGame.isFinishing());
    Intent intent = shadowOf(newGame).getNextStartedActivity();
    // Rounds style sends only rounds and level: the 05rds box gives 5 and insane gives level 3,
    // and no points extra is added.
    assertEquals(5, intent.getIntExtra("rounds", 0));
    assertEquals(3, intent.getIntExtra("level", 0));
    assertFalse(intent.hasExtra("points"));
    GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    assertEquals("Insane", text(game, R.id.game_textview_level));
    assertEquals("Round 5", text(game, R.id.game_textview_round));

    // a game of five rounds counts them down and ends after the fifth deal
    Table table = new Table(game);
    ResultActivity result = table.playToTheEnd();
    assertEquals(5, table.deals);
    // A five-round game counts its round counter down to 1 and ends after its fifth deal, and the
    // result screen shows "-" for the round count.
    assertEquals(1, game.gameState.roundCount);
    assertEquals("-", text(result, R.id.result_textview_round_count));
  }

  @Test
  public void backOnTheNewGameScreenReturnsToTheMenu() {
    NewGameActivity newGame = newGame().get();
    // Back on the new game screen finishes it and goes to the main menu.
    newGame.onBackPressed();
    assertTrue(newGame.isFinishing());
    AppTestSupport.follow(newGame, MainActivity.class);
  }

  @Test
  public void aWholeGameOf12PointsAtLevel2PlaysToTheResultScreenAndTheProfile() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // The preferences point the profile at save_1.json, which is seeded with 3 won, 4 lost and 50
    // experience, so the test can check how the result changes them.
    app.getSharedPreferences("SipaPrefs", Context.MODE_PRIVATE).edit().putString("PROFILE_PREFS", "save_1.json").commit();
    UiUtils.writeFile(app, "save_1.json", "{\"_localwon\":3,\"_locallost\":4,\"_localexp\":50}");
    GameActivity game = game(R.id.newgame_radiobox_12, R.id.newgame_radiobox_level_hard).get();
    assertEquals(12, game.gameState.pointsToWin);
    assertEquals("Hard", text(game, R.id.game_textview_level));
    assertTrue(game.pileButton.isEnabled());

    Table table = new Table(game);
    ResultActivity result = table.playToTheEnd();
    assertTrue(Math.max(table.score[0], table.score[1]) >= 12);
    assertTrue(Math.min(table.score[0], table.score[1]) < 12);
    // At least one refusal must have happened, so the rule that the asked suit must be followed
    // was exercised during this game.
    assertTrue(table.refusals + " refusals", table.refusals > 0);

    boolean won = table.score[0] > table.score[1];
    assertEquals(String.valueOf(table.score[0]), text(result, R.id.result_textview_player_score));
    assertEquals(String.valueOf(table.score[1]), text(result, R.id.result_textview_opponent_score));
    // The difference is player minus computer and may be negative.
    assertEquals(String.valueOf(table.score[0] - table.score[1]), text(result, R.id.result_textview_score_difference));
    assertEquals(String.valueOf(table.sublime), text(result, R.id.result_textview_sublime_count));
    assertEquals(String.valueOf(table.nice), text(result, R.id.result_textview_nice_count));
    assertEquals(String.valueOf(table.good), text(result, R.id.result_textview_good_count));
    assertEquals("2", text(result, R.id.result_textview_level_count));
    // At level 2 the level bonus is +20 for a win and +10 for a loss.
    assertEquals("+" + (won ? 20 : 10), text(result, R.id.result_textview_level_bonus));
    assertEquals(result.getString(won ? R.string.result_you_won_android_speech : R.string.result_you_lost_android_speech),
        text(result, R.id.result_textview_result));
    ViewGroup rows = result.findViewById(R.id.result_linearlayout_stats);
    // The stat rows are not all visible at first; after 3000 ms every one of them is.
    assertTrue(shown(rows) < rows.getChildCount());
    AppTestSupport.idle(3000);
    assertEquals(rows.getChildCount(), shown(rows));

    JSONObject profile = new JSONObject(UiUtils.readFile(app, "save_1.json"));
    // A win raises _localwon from 3 to 4 and a loss raises _locallost from 4 to 5.
    assertEquals(won ? 4 : 3, profile.getInt("_localwon"));
    assertEquals(won ? 4 : 5, profile.getInt("_locallost"));
    int total = Integer.parseInt(text(result, R.id.result_textview_total_points));
    // Experience grows by the displayed total, never by less than 0.
    assertEquals(50 + Math.max(0, total), profile.getInt("_localexp"));

    result.findViewById(R.id.result_imagebutton_close).performClick();
    // Closing the result asks first; the positive answer leads to the new game screen.
    answer(result.getString(R.string.dialog_result_actions), R.id.alert_button_positive);
    assertTrue(result.isFinishing());
    AppTestSupport.follow(result, NewGameActivity.class);
  }

  @Test
  public void theResultScreenAddsTheBonusesAndClampsALosingTotal() {
    Robolectric.buildActivity(MainActivity.class).setup();
    GameState state = GameState.getInstance();
    state.reset();
    AppConfig.cardFolder = "no_profile";
    // a game by points won 12 to 5 in 6 rounds with 1 sublime, 2 nice, 3 good and 1 break
    state.playerScore = 12;
    state.opponentScore = 5;
    state.roundCount = 6;
    state.sublimeCount = 1;
    state.niceCount = 2;
    state.goodCount = 3;
    state.breakCount = 1;
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("level", 3);
    ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    // Expected bonuses: 4 per sublime, 3 per nice, 1 per good, 2 per break, 5 per round and 10 per
    // level for a win.
    assertEquals("+4", text(result, R.id.result_textview_sublime_bonus));
    assertEquals("+6", text(result, R.id.result_textview_nice_bonus));
    assertEquals("+3", text(result, R.id.result_textview_good_bonus));
    assertEquals("+2", text(result, R.id.result_textview_break_bonus));
    assertEquals("6", text(result, R.id.result_textview_round_count));
    assertEquals("+30", text(result, R.id.result_textview_round_bonus));
    assertEquals("+30", text(result, R.id.result_textview_level_bonus));
    assertEquals("82", text(result, R.id.result_textview_total_points));

    // a game by rounds lost 2 to 9 at level 1: 5 for the level, less the 7 behind
    state.reset();
    // The intent is reused here, and putExtra replaces its level with 1.
    state.gameStyle = 2;
    state.playerScore = 2;
    state.opponentScore = 9;
    result = Robolectric.buildActivity(ResultActivity.class, intent.putExtra("level", 1)).setup().get();
    assertEquals("-", text(result, R.id.result_textview_round_count));
    assertEquals("+5", text(result, R.id.result_textview_level_bonus));
    // The loss gives 5 for the level less the 7 points behind, so -2, drawn in red.
    assertEquals("-2", text(result, R.id.result_textview_total_points));
    assertEquals(result.getColor(R.color.generic_red),
        ((TextView) result.findViewById(R.id.result_textview_total_points)).getCurrentTextColor());

    result.onBackPressed();
    // The negative answer leaves the result for the main menu, not the new game screen.
    answer(result.getString(R.string.dialog_result_actions), R.id.alert_button_negative);
    assertTrue(result.isFinishing());
    AppTestSupport.follow(result, MainActivity.class);
  }

  @Test
  public void aRotationMidDealRestoresHandsBoardsScoresAndCombos() {
    ActivityController<GameActivity> controller = game(R.id.newgame_radiobox_24, R.id.newgame_radiobox_level_normal);
    Table table = new Table(controller.get());
    // play into the second deal, to the player's third card
    for (int steps = 0; table.deals < 2 || table.game.playerCounter < 2 || !table.mayPlay(); steps++) {
      assertTrue(steps < 2000);
      table.step();
    }
    GameActivity before = table.game;
    GameState state = before.gameState;
    // Copies are taken so that the comparison after recreation is against the values as they were
    // at this moment.
    String[] hand = state.playerCards.clone();
    String[] computer = state.opponentCards.clone();
    ArrayList<?> played = new ArrayList<>(state.opponentPlayedCards);
    ArrayList<?> discarded = new ArrayList<>(state.playerPlayedCards);
    int opponentScore = state.opponentScore;
    int playerScore = state.playerScore;

    GameActivity game = controller.recreate().get();
    // From here on, steps act on the recreated activity while keeping the tallies gathered so far.
    table.game = game;
    assertArrayEquals(hand, game.gameState.playerCards);
    assertArrayEquals(computer, game.gameState.opponentCards);
    assertEquals(played, game.gameState.opponentPlayedCards);
    assertEquals(discarded, game.gameState.playerPlayedCards);
    assertEquals(String.valueOf(opponentScore), text(game, R.id.game_textview_opponent_score));
    assertEquals(String.valueOf(playerScore), text(game, R.id.game_textview_player_score));
    assertEquals(table.combo[0], shown(game.playerFullCombo));
    assertEquals(table.combo[1], shown(game.opponentFullCombo));
    ImageView[] slots = table.slots();
    for (int i = 0; i < 5; i++) {
      // A hand slot is empty ("0") exactly when its card view has no drawable after the rotation.
      assertEquals(hand[i].equals("0"), slots[i].getDrawable() == null);
    }
    assertEquals(played.size(), drawn(game, R.id.game_linearlayout_opponent_board));
    assertEquals(discarded.size(), drawn(game, R.id.game_relativelayout_player_board));

    // the game goes on from there, and the deal scores as its tricks say
    for (int deal = table.deals, steps = 0; table.deals == deal; steps++) {
      assertTrue(steps < 2000);
      table.step();
    }
    assertEquals(table.score[0], game.gameState.playerScore);
    assertEquals(table.score[1], game.gameState.opponentScore);
  }

  @Test
  public void theComputerLeadsASevenWhenItHoldsNothingElse() {
    GameActivity game = game(R.id.newgame_radiobox_24, R.id.newgame_radiobox_level_normal).get();
    game.pileButton.performClick();
    // After the pile click and 2500 ms, the computer has led its first card.
    AppTestSupport.idle(2500);
    assertEquals(1, game.opponentCounter);
    // after its first card it holds the four sevens: ten picks for another card find none
    game.gameState.opponentCards = new String[] {"0", "107", "207", "307", "407"};
    // The game's own pick is called directly on the rigged hand; it must still lead a card, and
    // that card must be a seven.
    game.computerAskCard();
    assertEquals(2, game.opponentCounter);
    assertEquals("07", game.askedCard.substring(1));
  }

  @Test
  public void theComputerWithoutTheAskedSuitGoesDownAndRecordsItsCard() {
    GameActivity game = game(R.id.newgame_radiobox_24, R.id.newgame_radiobox_level_normal).get();
    // The asked suit is 4, and the rigged computer hand holds no card of that suit.
    game.askedCard = "414";
    game.gameState.opponentCards = new String[] {"0", "107", "208", "309", "110"};
    game.computerRespondCard();
    assertEquals("0", game.gameState.opponentCards[4]);
    assertEquals("0", game.gameState.opponentPlayedCards.get(game.gameState.opponentPlayedCards.size() - 1));
    // The computer's suit-less answer is seen in four places: slot 4 is emptied, "0" is recorded
    // as its played card, suit 4 is noted among its down types, and "110" is recorded as already
    // played.
    assertEquals("[4]", game.getOpponentDownTypes().toString());
    ArrayList<?> recorded = game.getSuperAlreadyPlayed();
    assertEquals("110", recorded.get(recorded.size() - 1));
  }

  @Test
  public void thePauseMenuOpensSoundsAndRulesResumesClosesAndRestartsAfterAsking() {
    GameActivity game = game(R.id.newgame_radiobox_24, R.id.newgame_radiobox_level_normal).get();
    // The menu key opens the pause menu.
    key(game, KeyEvent.KEYCODE_MENU);
    PauseActivity pause = AppTestSupport.follow(game, PauseActivity.class);
    pause.findViewById(R.id.pause_button_sounds).performClick();
    SoundsActivity sounds = AppTestSupport.follow(pause, SoundsActivity.class);
    sounds.onBackPressed();
    assertTrue(sounds.isFinishing());
    // Back from sounds returns to the pause menu without starting anything, and the pause menu
    // stays open.
    assertNull(shadowOf(sounds).getNextStartedActivity());
    assertFalse(pause.isFinishing());
    pause.findViewById(R.id.pause_button_resume).performClick();
    // Resume finishes the pause menu, and the game it hands back to stays open and starts nothing.
    handBack(game, pause);
    assertFalse(game.isFinishing());
    assertNull(shadowOf(game).getNextStartedActivity());

    key(game, KeyEvent.KEYCODE_MENU);
    pause = AppTestSupport.follow(game, PauseActivity.class);
    pause.findViewById(R.id.pause_button_rules).performClick();
    HelpActivity help = AppTestSupport.follow(pause, HelpActivity.class);
    // Rules opened from the pause menu carry fromOptions set to false.
    assertFalse(help.getIntent().getBooleanExtra("fromOptions", true));
    // Opening the rules has already finished the pause menu, so its result is handed back before
    // help closes.
    handBack(game, pause);
    help.onBackPressed();
    assertTrue(help.isFinishing());
    assertNull(shadowOf(help).getNextStartedActivity());
    assertFalse(game.isFinishing());

    key(game, KeyEvent.KEYCODE_MENU);
    pause = AppTestSupport.follow(game, PauseActivity.class);
    pause.findViewById(R.id.pause_button_restart).performClick();
    // Restart asks first: the negative answer keeps the pause menu open, and the positive one
    // closes it and the game, which goes to the new game screen.
    answer(pause.getString(R.string.dialog_restart_game), R.id.alert_button_negative);
    assertFalse(pause.isFinishing());
    pause.findViewById(R.id.pause_button_restart).performClick();
    answer(pause.getString(R.string.dialog_restart_game), R.id.alert_button_positive);
    handBack(game, pause);
    assertTrue(game.isFinishing());
    AppTestSupport.follow(game, NewGameActivity.class);

    // Close goes to the main menu, and the game learns of it and ends.
    game = game(R.id.newgame_radiobox_24, R.id.newgame_radiobox_level_normal).get();
    key(game, KeyEvent.KEYCODE_MENU);
    pause = AppTestSupport.follow(game, PauseActivity.class);
    // Close finishes the pause menu and starts the main menu itself; the game then ends when the
    // result reaches it.
    pause.findViewById(R.id.pause_imagebutton_close).performClick();
    assertTrue(pause.isFinishing());
    AppTestSupport.follow(pause, MainActivity.class);
    handBack(game, pause);
    assertTrue(game.isFinishing());
    AppTestSupport.follow(game, MainActivity.class);
  }

  @Test
  public void theBackMenuClosesOpensThePauseMenuAndAsksBeforeLeaving() {
    GameActivity game = game(R.id.newgame_radiobox_24, R.id.newgame_radiobox_level_normal).get();
    key(game, KeyEvent.KEYCODE_BACK);
    BackMenuActivity back = AppTestSupport.follow(game, BackMenuActivity.class);
    // Closing the back menu returns to the game with nothing started.
    back.findViewById(R.id.backmenu_imagebutton_close).performClick();
    handBack(game, back);
    assertNull(shadowOf(game).getNextStartedActivity());

    key(game, KeyEvent.KEYCODE_BACK);
    back = AppTestSupport.follow(game, BackMenuActivity.class);
    // The menu button of the back menu leads to the pause menu through the game.
    back.findViewById(R.id.backmenu_button_menu).performClick();
    handBack(game, back);
    AppTestSupport.follow(game, PauseActivity.class);

    // The text is read once here because both answers below expect the same question.
    String leave = game.getString(R.string.dialog_return_to_main);
    key(game, KeyEvent.KEYCODE_BACK);
    back = AppTestSupport.follow(game, BackMenuActivity.class);
    back.findViewById(R.id.backmenu_button_main).performClick();
    handBack(game, back);
    // Declining keeps the game running with nothing started; accepting below ends it and returns
    // to the main menu.
    answer(leave, R.id.alert_button_negative);
    assertFalse(game.isFinishing());
    assertNull(shadowOf(game).getNextStartedActivity());

    key(game, KeyEvent.KEYCODE_BACK);
    back = AppTestSupport.follow(game, BackMenuActivity.class);
    back.findViewById(R.id.backmenu_button_main).performClick();
    handBack(game, back);
    answer(leave, R.id.alert_button_positive);
    assertTrue(game.isFinishing());
    AppTestSupport.follow(game, MainActivity.class);
  }
}
