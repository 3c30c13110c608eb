/*
 * Runs a two-player card game over a Bluetooth link, with one screen per device and each side
 * seeing itself as the player. The dealing side shuffles a 31-card deck in dealCards and sends
 * both hands as JSON under "/p_02sc"; handleGameMessage on the other side stores them mirrored,
 * its own hand from the sender's "o_" keys. After that, each move sends only a hand position under
 * "/p_03pc", and the peer looks the card up in its mirrored opponentCards. gameState.playHand
 * decides whose turn it is: 3 lets the player move and shows the hand marker, 4 waits for the
 * opponent. Incoming traffic arrives through the MessageList observer and is handled on the UI
 * thread. Game data is shared through the GameState, MatchSession and PlayerSession singletons and
 * several static fields.
 */
package com.lantaren.sipa.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaren.sipa.BackMenuActivity;
import com.lantaren.sipa.MainActivity;
import com.lantaren.sipa.NewGameActivity;
import com.lantaren.sipa.R;
import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.AvatarRepository;
import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.MessageList;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.ObservableStringList;
import com.lantaren.sipa.classes.SoundEffectsPlayer;
import com.lantaren.sipa.classes.TimeoutTimer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertBuilder;
import com.lantaren.sipa.multiplayer.MultiPauseActivity;
import com.lantaren.sipa.stats.MatchSession;
import com.lantaren.sipa.stats.PlayerSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an observer of MessageList in onCreate, so every notification from the connection
 * layer reaches update.
 */
public class BluetoothGameActivity extends Activity implements Observer {

	/**
	 * Stays -1 until the peer sends a "/p_03pc" position; handleGameMessage only stores positions
	 * that fall inside opponentCards.
	 */
	int opponentCardPosition = -1;
	/**
	 * profileSent lets sendProfile run once per initViews cycle; waitingForGame is set when this
	 * side starts the outgoing connection, so the arrival of the peer's profile opens game setup
	 * here; isShowing stays true from beginRound until endShowing, and canPlayCard refuses every
	 * card while it is set.
	 */
	boolean profileSent, waitingForGame, isShowing;
	/**
	 * Set by resolveTrick when the player's card did not follow the asked suit, and cleared again
	 * on every player move.
	 */
	boolean playerDown;
	/**
	 * The deck built by newDeal and shuffled by dealCards; only its first ten entries are dealt.
	 */
	public static ArrayList<String> allCards;
	/**
	 * Replaced with the four suit codes that have rank 07 on every newDeal.
	 */
	public static String[] sevenCards;
	/**
	 * The lead card of the current trick; an answer must match its first digit, the suit.
	 */
	String askedCard;
	/**
	 * Asset name shown for an opponent answer that did not follow suit, and for "0" entries
	 * redrawn on restore.
	 */
	private final String defaultCardName = "card";
	private final String backCardName = "card";
	/**
	 * The number of rounds chosen in rounds mode. It stays fixed, while gameState.roundCount
	 * counts down.
	 */
	int roundNumber = 0;
	ImageView playerCardView0, playerCardView1, playerCardView2, playerCardView3, playerCardView4,
			opponentAvatar;
	private ImageView handImage, playerAvatar;
	/**
	 * Number of cards the opponent has played this round, from 0 to 5; compared with playerCounter
	 * to tell a lead from an answer.
	 */
	public static int opponentCounter;
	/**
	 * Running trick value of the opponent, reset to 0 whenever the player takes a trick.
	 */
	public static int opponentPoint;
	/**
	 * Cards the player has played this round. The click handlers raise it before the lead/answer
	 * decision and getNextEmptySlot uses it to pick the board slot.
	 */
	int playerCounter;
	private int playerPoint;
	TextView styleText, roundText, opponentName, countdownText;
	private TextView playerName, playerComment;
	private TextView opponentComment, playerScore, opponentScore;
	/**
	 * True while the player's last move has been sent and not yet released by unlockCards;
	 * canPlayCard refuses cards while it is set.
	 */
	private boolean cardsLocked = false;
	Button pileButton, messagesButton;
	private Button playersButton;
	/**
	 * Hand positions already played this round; canPlayCard rejects them and adds each one it
	 * accepts. beginRound replaces the list.
	 */
	private ArrayList<Integer> checkedIndexes;
	/**
	 * Set by resolveTrick when a round ends and the match continues; clearBoard consumes it and
	 * deals again.
	 */
	boolean needsNewRound = false;
	private MusicPlayer musicPlayer;
	/**
	 * Number of combo stars shown for each side. It rises by one for each trick won and falls by
	 * one for each trick lost, never below 0, and stays within 5 because a round has five tricks.
	 */
	int playerCombo;
	int opponentCombo;
	SoundEffectsPlayer SoundPlayer;
	MatchSession opponentProfile;
	PlayerSession playerProfile;
	int animCounter;

	LinearLayout opponentComboLayout, playerComboLayout;
	private LinearLayout opponentBoard;
	private RelativeLayout playerBoard;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Countdown of 5 minutes (5*60000 ms) ticking every 1000 ms, drawn into countdownText.
	 */
	TimeoutTimer turnTimer;
	/**
	 * Doubles as a teardown flag: onDestroy releases the timer and adapter only when this is null.
	 */
	private Bundle savedInstanceState;
	MessageList events;
	/**
	 * Prefix of game-mode messages; the text after it has the form "rounds n" or "points n", which
	 * applyGameMode parses.
	 */
	final String gameModePrefix = "GAME_MODE ";
	GameState gameState;

	
	private View.OnClickListener playerProfileClickListener = new ProfileClickListener(this);
	private View.OnClickListener opponentProfileClickListener = new OpponentProfileClickListener(this);

	/**
	 * Created with the activity on the UI thread, so every task posted through it runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();

	// Variables used in bluetooth connections
	// Name of the connected device
	String connectedDeviceName = null;
	// String buffer for outgoing messages
	public static StringBuffer outBuffer;
	// Local Bluetooth adapter
	private BluetoothAdapter bluetoothAdapter = null;
	// Member object for the chat services
	public static BluetoothConnection connection = null;

	boolean paused, chatVisible;
	/**
	 * True once this deal's hands exist on this device, whether dealt here or received; a second
	 * "/p_02sc" for the same deal is then ignored.
	 */
	boolean cardsShared = false;
	/**
	 * JSON text of the last hands this side dealt and sent.
	 */
	String sharedHandJson = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Load preferences and get editor for updating
			prefs = getSharedPreferences("SipaPrefs", MODE_PRIVATE);
			prefsEditor = prefs.edit();

			setContentView(UiUtils.inflateWithFonts(R.layout.activity_multi_game, this));
			setRequestedOrientation(AppConfig.screenOrientation);
			initViews();

			// The observer is registered before the timer is set up; onDestroy removes it again on
			// every path.
			events = MessageList.getInstance();
			events.addObserver(this);

			this.savedInstanceState = savedInstanceState;

			// On recreation the shared timer instance is reused so the countdown carries on; on a
			// fresh start a new 300000 ms timer is created.
			if(this.savedInstanceState != null){
				turnTimer = TimeoutTimer.getInstance();
			} else {
				turnTimer = new TimeoutTimer(5*60000, 1000);
			}
			
			turnTimer.bindView(countdownText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each key here has to match the one read in onRestoreInstanceState; a renamed key
		// restores as 0, false or null.
		outState.putString("mConnectedDeviceName", connectedDeviceName);
		outState.putString("ASKEDCARD", askedCard);
		outState.putStringArrayList("ALLCARDS", allCards);
		outState.putStringArray("SEVENCARDS", sevenCards);
		outState.putBoolean("PILEENABLED", pileButton.isEnabled());
		outState.putInt("HAND", gameState.playHand);
		outState.putInt("STYLE", gameState.gameStyle);
		outState.putInt("ROUNDS", gameState.roundCount);
		outState.putInt("_ROUNDS", roundNumber);
		outState.putInt ("POINTS", gameState.pointsToWin);
		outState.putInt("SUBLIME", gameState.sublimeCount);
		outState.putInt("NICE", gameState.niceCount);
		outState.putInt("GOOD", gameState.goodCount);
		outState.putInt("BREAKS", gameState.breakCount);
		outState.putSerializable("MODE", gameState.lastAction);
		outState.putBoolean("isPaused", paused);
		outState.putBoolean("isVisibleChat", chatVisible);
		outState.putBoolean("ISSHOWING", isShowing);
		outState.putInt("OPPONENTCARDPOSITION", opponentCardPosition);
		outState.putInt("OPPONENTCOUNTER", opponentCounter);
		outState.putStringArrayList("OPPONENTCARDSPLAYED", gameState.opponentPlayedCards);
		outState.putInt("OPPONENTPOINT", opponentPoint);
		outState.putString("OPPONENTPLAYEDCARD", opponentPlayedCard);
		outState.putInt("OPPONENTSCORE", gameState.opponentScore);
		outState.putStringArray("OPPONENTCARDS", gameState.opponentCards);
		outState.putInt("OPPONENTCOMBO", opponentCombo);
		outState.putInt("PLAYERCOUNTER", playerCounter);
		outState.putInt("PLAYERPOINT", playerPoint);
		outState.putString("PLAYERPLAYEDCARD", playerPlayedCard);
		outState.putStringArrayList("PLAYERCARDSPLAYED", gameState.playerPlayedCards);
		outState.putInt("PLAYERSCORE", gameState.playerScore);
		outState.putStringArray("PLAYERCARDS", gameState.playerCards);
		outState.putBoolean("PLAYERDOWN", playerDown);
		outState.putIntegerArrayList("CHECKEDINDEXES", checkedIndexes);
		outState.putInt("PLAYERCOMBO", playerCombo);

		super.onSaveInstanceState(outState);
		// Keeping the saved bundle makes onDestroy skip teardown (timer, adapter) while the
		// activity is only being recreated.
		savedInstanceState = outState;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already called initViews and reset GameState, so the values read
		// here overwrite that fresh state.
		super.onRestoreInstanceState(savedInstanceState);
		try {
			connectedDeviceName = savedInstanceState.getString("mConnectedDeviceName");
			askedCard = savedInstanceState.getString("ASKEDCARD");
			allCards = savedInstanceState.getStringArrayList("ALLCARDS");
			sevenCards = savedInstanceState.getStringArray("SEVENCARDS");
			pileButton.setEnabled(savedInstanceState.getBoolean("PILEENABLED"));
			// setPlayHand is used here, not a field write, in the same way as in the rest of the
			// game flow.
			gameState.setPlayHand(savedInstanceState.getInt("HAND"));
			gameState.roundCount = savedInstanceState.getInt("ROUNDS");
			roundNumber = savedInstanceState.getInt("_ROUNDS");

			gameState.gameStyle = savedInstanceState.getInt("STYLE");

			// Style 1 is points mode and needs pointsToWin. Any other style is treated as rounds
			// mode, and the labels show roundCount.
			if (gameState.gameStyle == 1) {
				gameState.pointsToWin = savedInstanceState.getInt("POINTS");
				styleText.setText(getString(R.string.game_style_points) + "(" + gameState.pointsToWin + ")");
			} else {
				styleText.setText(getString(R.string.game_style_rounds) + "(" + gameState.roundCount + ")");
				roundText.setText("Round " + savedInstanceState.getInt("ROUNDS"));
			}
			gameState.sublimeCount = savedInstanceState.getInt("SUBLIME");
			gameState.niceCount = savedInstanceState.getInt("NICE");
			gameState.goodCount = savedInstanceState.getInt("GOOD");
			gameState.breakCount = savedInstanceState.getInt("BREAKS");
			gameState.lastAction = (GameAction) savedInstanceState.getSerializable("MODE");

			isShowing = savedInstanceState.getBoolean("ISSHOWING");
			paused = savedInstanceState.getBoolean("isPaused");
			chatVisible = savedInstanceState.getBoolean("isVisibleChat");

			opponentCardPosition = savedInstanceState.getInt("OPPONENTCARDPOSITION");
			opponentCounter = savedInstanceState.getInt("OPPONENTCOUNTER");
			opponentPoint = savedInstanceState.getInt("OPPONENTPOINT");
			opponentPlayedCard = savedInstanceState.getString("OPPONENTPLAYEDCARD");

			gameState.opponentScore = savedInstanceState.getInt("OPPONENTSCORE");
			opponentScore.setText(String.valueOf(gameState.opponentScore));

			gameState.opponentCards = savedInstanceState.getStringArray("OPPONENTCARDS");

			gameState.opponentPlayedCards = savedInstanceState.getStringArrayList("OPPONENTCARDSPLAYED");
			if (gameState.opponentPlayedCards != null) {
				// Played opponent cards are redrawn into opponent board children in order; a "0"
				// entry is drawn with the default card face.
				for (int i = 0; i <= gameState.opponentPlayedCards.size() - 1; i++) {
					ImageView tempCardView = (ImageView) opponentBoard.getChildAt(i);
					if (gameState.opponentPlayedCards.get(i).equals("0")) {
						tempCardView.setImageDrawable(loadCardDrawable(defaultCardName));
					} else {
						tempCardView.setImageDrawable(loadCardDrawable((String) gameState.opponentPlayedCards.get(i)));
					}
				}
			} else {
				gameState.opponentPlayedCards = new ArrayList<String>();
			}

			opponentCombo = savedInstanceState.getInt("OPPONENTCOMBO");
			// Shows the first opponentCombo stars; the rest stay as the layout left them.
			for (int i = 0; i < opponentCombo; i++)
				((ImageView) opponentComboLayout.getChildAt(i)).setVisibility(View.VISIBLE);

			playerCounter = savedInstanceState.getInt("PLAYERCOUNTER");
			playerPoint = savedInstanceState.getInt("PLAYERPOINT");
			playerPlayedCard = savedInstanceState.getString("PLAYERPLAYEDCARD");

			gameState.playerScore = savedInstanceState.getInt("PLAYERSCORE");
			playerScore.setText(String.valueOf(gameState.playerScore));
			updateScores(false);

			gameState.playerCards = savedInstanceState.getStringArray("PLAYERCARDS");
			// Hand position i is drawn into playerBoard child i+5, since children 0 to 4 hold the
			// cards played to the board. Played positions hold "0" and get no image, and null
			// entries are skipped.
			for (int i = 0; i <= gameState.playerCards.length - 1; i++) {
				if(gameState.playerCards[i] != null){
					if (!gameState.playerCards[i].equals("0"))
						((ImageView) playerBoard.getChildAt(i + 5)).setImageDrawable(loadCardDrawable(gameState.playerCards[i]));
					else
						((ImageView) playerBoard.getChildAt(i + 5)).setImageDrawable(null);
				}
			}

			gameState.playerPlayedCards = savedInstanceState.getStringArrayList("PLAYERCARDSPLAYED");
			if (gameState.playerPlayedCards != null) {
	            // Played player cards are redrawn into board children 0 onward, the same slots
	            // getNextEmptySlot picks with playerCounter-1.
	            for (int i = 0; i <= gameState.playerPlayedCards.size()-1; i++) {
	            	((ImageView) playerBoard.getChildAt(i)).setImageDrawable(loadCardDrawable((String) gameState.playerPlayedCards.get(i)));
	            }
	        } else {
	        	gameState.playerPlayedCards = new ArrayList<String>();
	        }

			playerDown = savedInstanceState.getBoolean("PLAYERDOWN");
			// Restoring this list keeps canPlayCard refusing positions already played this round.
			checkedIndexes = savedInstanceState.getIntegerArrayList("CHECKEDINDEXES");

			playerCombo = savedInstanceState.getInt("PLAYERCOMBO");
			for (int i = 0; i < playerCombo; i++)
				((ImageView) playerComboLayout.getChildAt(i)).setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// Music is resumed here and faded out in onPause.
		musicPlayer = MusicPlayer.getInstance();
		musicPlayer.resume();
		try {
			// Coming back from the pause menu or chat clears both flags.
			chatVisible = false;
			paused = false;

			// active is set by receiveOpponentProfile, so the real opponent avatar and name are
			// shown again only once a profile has arrived.
			if (opponentProfile.active) {
				opponentAvatar.setImageResource(AvatarRepository.getInstance().getAvatarResource(opponentProfile.avatarNumber));
				opponentName.setText(opponentProfile.name);
			}
			
			String s = "scan mode"+bluetoothAdapter.getScanMode();

			// The countdown starts only while the device is connectable and discoverable, and only
			// if it is not already running.
			if(bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE
					&& !turnTimer.isRunning() ){
				turnTimer.start();
			}
			
			// Start the connection service if it is idle
			if(connection != null && connection.getState() == 0){
				connection.start();
			}
			

			// The player's own avatar and name are refreshed each time, since the profile
			// singleton can change while other screens are open.
			playerAvatar.setImageResource(AvatarRepository.getInstance().getAvatarResource(playerProfile.avatarNumber));
			playerName.setText(playerProfile.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Fades out only when music is actually playing.
		if (musicPlayer.player.isPlaying())
			musicPlayer.fadeOut();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the pause menu with request code 3 and the back key opens the back
		// menu with code 5; onActivityResult handles both results.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent startPause = new Intent(this, MultiPauseActivity.class);
			startActivityForResult(startPause, 3);
			paused = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivityForResult(new Intent(this, BackMenuActivity.class), 5);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Full teardown happens only when no bundle is kept, which navigateTo(1) guarantees by
		// clearing it first. The observer always goes: a recreated activity registers its own.
		if (savedInstanceState == null) {
			// The timer is cancelled only on a real exit, so a recreated activity can pick it up
			// again through getInstance.
			if (turnTimer != null)
				turnTimer.cancelTimer();
			
			// Leaving the game turns Bluetooth off whenever a connection object exists.
			if (connection != null) {
				bluetoothAdapter.disable();
			}
		}
		events.deleteObserver(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		// Request codes: 1 is the device list, 2 the Bluetooth enable prompt, 3 the pause and
		// new-game menus, 4 a connection restart and 5 the back menu.
		switch (requestCode) {
		case 1:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BluetoothDevice object
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
				// Attempt to connect to the device
				connection.connect(device);
				// Marks this side as the connecting one, so receiveOpponentProfile opens
				// NewGameActivity here to choose the game mode.
				waitingForGame = true;
				String s = "request: "+waitingForGame;
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				initConnection();
			} else {
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
				// navigateTo(1) clears the saved bundle first, so onDestroy carries out the full
				// teardown.
				navigateTo(1);
			}
			// Falls through to the pause menu result handling
		case 3:

			// Only a successful result with extras is examined; a cancelled menu changes nothing.
			if (resultCode == Activity.RESULT_OK && data != null) {

				if (data.hasExtra("pause")) {
					// If the user selects request a new game
					if (data.getExtras().getSerializable("pause").equals(GameAction.REQUEST)) {
						// Only stops the game: no rematch request is sent
						stopGame();
					}
					// If the user selects stop game
					else if (data.getExtras().getSerializable("pause").equals(GameAction.STOP)) {
						// Stop current game
						stopGame();
						// Then init a new one
						initViews();
					}
					// If the user selects return to main menu
					else if (data.getExtras().getSerializable("pause").equals(GameAction.GOTOMAIN)) {

						// If there's an game still running, stop it
						if (opponentProfile.active) {
							stopGame();
						}

						navigateTo(1);
					}
					// If the user select to create a new connection with other device
					else if (data.getExtras().getSerializable("pause").equals(GameAction.CONNECT)) {
						// Launch the DeviceListActivity to see devices and do scan
						intent = new Intent(this, DeviceListActivity.class);
						startActivityForResult(intent, 1);
					}
					// If the user want to creates a game as guest
					else if (data.getExtras().getSerializable("pause").equals(GameAction.DISCOVERABLE)) {
						// Asks to be discoverable for 300 seconds, and only when the device is not
						// already in that mode.
						if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
							Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
							discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
							startActivity(discoverableIntent);
						}
					}
				}

				if (data.hasExtra("rounds")) {
					// roundCount holds one more than the chosen rounds, and beginRound steps it down
					// before the first deal. With 3 rounds, roundCount is 4, the first deal shows
					// Round 3, and the match ends after the round that finishes with roundCount at 1.
					gameState.roundCount = data.getExtras().getInt("rounds") + 1; // add the first round
					// The chosen mode is applied here and sent to the peer, whose applyGameMode
					// repeats the same +1 step.
					gameState.gameStyle = 2; // game style 2 means game by rounds
					roundNumber = gameState.roundCount - 1;
					styleText.setText(getString(R.string.game_style_rounds) + "(" + roundNumber + ")");
					roundText.setText("Round " + roundNumber);
					sendMessage(gameModePrefix + "rounds " + roundNumber);
					// Enabling the pile lets the side that chose the mode make the first deal.
					pileButton.setEnabled(true);
					String s = "Rounds: " + roundNumber;
				}

				// Points mode leaves roundCount alone; a positive pointsToWin makes beginRound
				// count rounds upward instead of down.
				if (data.hasExtra("points")) {
					gameState.pointsToWin = data.getExtras().getInt("points");
					gameState.gameStyle = 1; // game style 1 means game by points
					sendMessage(gameModePrefix + "points " + gameState.pointsToWin);
					pileButton.setEnabled(true);
					styleText.setText(getString(R.string.game_style_points) + "(" + gameState.pointsToWin + ")");
				}

				// The "init" extra resets the board and game state through initViews.
				if (data.hasExtra("init")) {
					initViews();
				}
			}

			break;
		case 4:
			// Drops the current connection and, after 1000 ms, hands the restart to
			// StartBluetoothTask, then resets the board.
			if (resultCode == Activity.RESULT_OK) {
				if (connection != null) {
					connection.stop();
					connection = null;
				}
				Handler mHandler = new Handler();
				mHandler.postDelayed(new StartBluetoothTask(this,
						mHandler), 1000);
				initViews();
			}
			break;
		case 5:
			// The back menu can close without returning data, and this case then does nothing.
			if (data == null) {
				break;
			}
			if (data.hasExtra("main") && data.getExtras().getBoolean("main")) {
				// The confirmation names the opponent when a profile has been received; either way
				// the text adds the notice that Bluetooth will be disabled.
				AlertBuilder alert = new AlertBuilder(getApplicationContext());
				if (opponentProfile.active) {
					alert.setMessage(getString(R.string.dialog_stop_bt_wf, opponentProfile.name)+" "+getString(R.string.bt_disable));
				} else {
					alert.setMessage(getString(R.string.dialog_return_to_main)+" "+getString(R.string.bt_disable));
				}

				alert.setPositiveButton(R.string.button_yes, new ExitDialogListener(this));

				alert.setNegativeButton(R.string.button_no, new EmptyDialogListener(this));

				alert.show();
			}
			// The "menu" extra forwards to the pause menu under code 3, so its choices go through
			// the same branch as the menu key.
			if (data.hasExtra("menu") && data.getExtras().getBoolean("menu")) {
				intent = new Intent(this, MultiPauseActivity.class);
				startActivityForResult(intent, 3);
			}

			break;

		}

	}

	String playerPlayedCard;

	private final int delayMillis = 2000;
	
	String opponentPlayedCard;
	
	
	/**
	 * Rebinds every view and listener and resets the opponent profile and GameState, then clears
	 * the board and prepares a new deck. Besides onCreate it is called after a stop, after an
	 * "init" result and after a connection restart, so any restored state has to be applied after
	 * it runs.
	 */
	final void initViews() {
		try {
			opponentProfile = MatchSession.getInstance();
			opponentProfile.reset();

			playerProfile = PlayerSession.getInstance();

			gameState = GameState.getInstance();
			gameState.reset();
			// Marks the current game as a Bluetooth game in the shared GameState.
			gameState.lastAction = GameAction.BLUETOOTH;

			SoundPlayer = SoundEffectsPlayer.getInstance();

			playerCardView0 = (ImageView) findViewById(R.id.game_imageview_img00);
			playerCardView1 = (ImageView) findViewById(R.id.game_imageview_img01);
			playerCardView2 = (ImageView) findViewById(R.id.game_imageview_img02);
			playerCardView3 = (ImageView) findViewById(R.id.game_imageview_img03);
			playerCardView4 = (ImageView) findViewById(R.id.game_imageview_img04);

			// Each hand slot gets its own listener, which calls the matching onPlayerCardNClick
			// method.
			playerCardView0.setOnClickListener(new PlayerCard0ClickListener(this));
			playerCardView1.setOnClickListener(new PlayerCard1ClickListener(this));
			playerCardView2.setOnClickListener(new PlayerCard2ClickListener(this));
			playerCardView3.setOnClickListener(new PlayerCard3ClickListener(this));
			playerCardView4.setOnClickListener(new PlayerCard4ClickListener(this));

			playerAvatar = (ImageView) findViewById(R.id.game_imageview_player_avatar);
			playerAvatar.setOnClickListener(playerProfileClickListener);
			
			opponentAvatar = (ImageView) findViewById(R.id.game_imageview_opponent_avatar);
			opponentAvatar.setOnClickListener(opponentProfileClickListener);
			// Avatar 1 is shown until receiveOpponentProfile supplies the real one.
			opponentAvatar.setImageResource(AvatarRepository.getInstance().getAvatarResource(1));

			handImage = (ImageView) findViewById(R.id.game_imageview_hand);
			// The hand marker stays hidden until updateTurn or a received deal gives the player
			// the move.
			handImage.setVisibility(View.INVISIBLE);
			opponentBoard = (LinearLayout) findViewById(R.id.game_linearlayout_opponent_board);
			opponentComboLayout = (LinearLayout) findViewById(R.id.game_linearlayout_opponent_fullcombo);
			playerComboLayout = (LinearLayout) findViewById(R.id.game_linearlayout_player_fullcombo);
			playerBoard = (RelativeLayout) findViewById(R.id.game_relativelayout_player_board);

			pileButton = (Button) findViewById(R.id.game_button_cards_pile);
			// The pile stays disabled until a game mode is chosen or EnableButtonTask turns it on
			// for a later round.
			pileButton.setEnabled(false);
			pileButton.setOnClickListener(new PileClickListener(this));
			messagesButton = (Button) findViewById(R.id.game_button_messages);
			messagesButton.setOnClickListener(new ChatClickListener(this));

			playersButton = (Button) findViewById(R.id.game_button_players);
			// Hidden because this screen always has exactly two players.
			playersButton.setVisibility(View.GONE);

			opponentScore = (TextView) findViewById(R.id.game_textview_opponent_score);
			opponentScore.setOnClickListener(opponentProfileClickListener);
			
			playerScore = (TextView) findViewById(R.id.game_textview_player_score);
			playerScore.setOnClickListener(playerProfileClickListener);

			roundText = (TextView) findViewById(R.id.game_textview_round);
			playerComment = (TextView) findViewById(R.id.game_textview_player_comment);
			opponentComment = (TextView) findViewById(R.id.game_textview_opponent_comment);
			styleText = (TextView) findViewById(R.id.game_textview_style);
			styleText.setText(R.string.game_style_points);
			
			countdownText = (TextView) findViewById(R.id.textview_countdown);
			// CountdownEndWatcher is told about every change of the countdown text.
			countdownText.addTextChangedListener( new CountdownEndWatcher(this) );
			
			playerName = (TextView) findViewById(R.id.game_textview_player_name);
			playerName.setOnClickListener(playerProfileClickListener);
			
			opponentName = (TextView) findViewById(R.id.game_textview_opponent_name);
			opponentName.setOnClickListener(opponentProfileClickListener);

			needsNewRound = false;
			profileSent = false;
			// Clearing these lets a new profile exchange and pairing start from scratch.
			connectedDeviceName = null;

			// Set initial values
			opponentScore.setText(String.valueOf(gameState.opponentScore));
			roundText.setText("Round " + gameState.roundCount);
			playerScore.setText(String.valueOf(gameState.playerScore));

			opponentName.setText(R.string.game_opponent_name);

			opponentName.setTextColor(getResources().getColor(R.color.white));
			opponentScore.setTextColor(getResources().getColor(R.color.white));

			playerName.setTextColor(getResources().getColor(R.color.white));
			playerScore.setTextColor(getResources().getColor(R.color.white));

			// needsNewRound was cleared just above, so clearBoard only blanks the views here and
			// newDeal is then called once.
			clearBoard();

			newDeal();

			// Hand 4 keeps every card refused until the cards are dealt or received.
			gameState.setPlayHand(4);

			// Update preferences
			try {
				// Only pile style 0 sets a background here; other stored values keep the layout's
				// default.
				switch (prefs.getInt("GamePile", 0)) {
				case 0:
					pileButton.setBackgroundResource(R.drawable.button_pile_blue);
					break;
				}

				playerAvatar.setImageResource(AvatarRepository.getInstance().getAvatarResource(playerProfile.avatarNumber));
				playerName.setText(playerProfile.name);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides every combo star, blanks both boards and the comments, and, when resolveTrick has
	 * asked for it, starts the next deal.
	 */
	final void clearBoard() {
		try {
			for (int i = 0; i < opponentComboLayout.getChildCount(); i++) {
				((ImageView) opponentComboLayout.getChildAt(i)).setVisibility(View.INVISIBLE);
			}
			opponentComment.setText("");
			for (int i = 0; i < opponentBoard.getChildCount(); i++) {
				// The opponent board also contains the comment TextView; checking its id first
				// keeps it from being cast to ImageView.
				if (opponentBoard.getChildAt(i).getId() != R.id.game_textview_opponent_comment) {
					((ImageView) opponentBoard.getChildAt(i)).setImageDrawable(null);
				} else {
					((TextView) opponentBoard.getChildAt(i)).setText("");
				}
			}
			for (int i = 0; i < playerComboLayout.getChildCount(); i++) {
				((ImageView) playerComboLayout.getChildAt(i)).setVisibility(View.INVISIBLE);
			}

			playerComment.setText("");

			for (int j = 0; j < playerBoard.getChildCount(); j++) {
				// Only ImageViews other than the hand marker are reset. The background is cleared
				// as well, because setCardsLocked treats a non-null background as a slot that
				// still holds a card.
				if (playerBoard.getChildAt(j) instanceof ImageView) {
					if (playerBoard.getChildAt(j).getId() != R.id.game_imageview_hand) {
						((ImageView) playerBoard.getChildAt(j)).clearAnimation();
						((ImageView) playerBoard.getChildAt(j)).setVisibility(View.VISIBLE);
						((ImageView) playerBoard.getChildAt(j)).setImageDrawable(null);
						((ImageView) playerBoard.getChildAt(j)).setBackgroundDrawable(null);
					}
				}
			}

			if (needsNewRound) {
				needsNewRound = false;
				newDeal();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final int zeroValue = 0, zeroIndex = 0;

	/**
	 * Builds a fresh deck, resets the per-round counters, points and combos, and re-enables the
	 * pile for rounds after the first.
	 */
	void newDeal() {
		try {
			allCards = new ArrayList<String>();
			sevenCards = new String[] { "107", "207", "307", "407" };
			cardsLocked = false;
			cardsShared = false;

			// Put every card of the four suits except 314 into the deck
			for (int suit = 1; suit <= 4; suit++) {
				// Ranks below 10 are padded so every code has three digits, which getSuit and
				// getRank depend on: suit 2, rank 9 gives "209". The 314 check uses the unpadded
				// digits, and only suit 3 with rank 14 produces 314, so 4 × 8 − 1 = 31 cards
				// remain.
				for (int rank = 7; rank <= 14; rank++) {
					String card_rank = String.valueOf(rank);
					if (rank < 10)
						card_rank = "0" + String.valueOf(rank);

					if (Integer.valueOf(String.valueOf(suit) + String.valueOf(rank)) != 314)
						allCards.add(String.valueOf(suit) + card_rank);
				}
			}

			gameState.initLists();
			playerCounter = zeroValue;
			opponentCounter = zeroValue;
			playerPoint = zeroValue;
			opponentPoint = zeroValue;
			playerCombo = zeroValue;
			opponentCombo = zeroValue;

			// A non-zero score means an earlier round was played, so the pile comes back after
			// 2000 ms; on the first deal it is enabled by choosing a mode.
			if (gameState.playHand == 4 && (gameState.playerScore != 0 || gameState.opponentScore != 0)) {
				EnableButtonTask task = new EnableButtonTask(this);

				handler.postDelayed(task, delayMillis);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends hand position 0 and moves its card to the board. canPlayCard checks the move and
	 * records the index. If the raised counter puts the player ahead, the card is a lead: it
	 * becomes askedCard and the turn passes to the opponent. If the counters are equal, the card
	 * answers the opponent's lead.
	 */
	void onPlayerCard0Click() {
		try {
			if (canPlayCard(0)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[0];
				gameState.playerCards[0] = "0";
				playerDown = false;
				// With both at 2, the move makes 3 against 2 and is a lead; with the opponent at 3
				// and the player at 2, it makes 3 against 3 and is an answer.
				if (playerCounter > opponentCounter) {
					askedCard = playerPlayedCard;
					String s = "player asked card: " + askedCard;
					gameState.setPlayHand(4);
					AskCardTask0 task = new AskCardTask0(this);
					handler.postDelayed(task, 0);
				} else if (playerCounter == opponentCounter) {
					AnswerCardTask0 task = new AnswerCardTask0(this);
					handler.postDelayed(task, 0);
				}
				// The card slides to the board before the position goes out, and sendCardPosition
				// then locks the hand.
				animateCardToBoard(playerCardView0);
				sendCardPosition(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as onPlayerCard0Click for hand position 1.
	 */
	void onPlayerCard1Click() {
		try {
			if (canPlayCard(1)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[1];
				gameState.playerCards[1] = "0";
				playerDown = false;
				if (playerCounter > opponentCounter) {
					askedCard = playerPlayedCard;
					gameState.setPlayHand(4);
					AskCardTask1 task = new AskCardTask1(this);
					handler.postDelayed(task, 0);
				} else if (playerCounter == opponentCounter) {
					AnswerCardTask1 task = new AnswerCardTask1(this);
					handler.postDelayed(task, 0);
				}
				animateCardToBoard(playerCardView1);
				sendCardPosition(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as onPlayerCard0Click for hand position 2.
	 */
	void onPlayerCard2Click() {
		try {
			if (canPlayCard(2)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[2];
				gameState.playerCards[2] = "0";
				playerDown = false;
				if (playerCounter > opponentCounter) {
					askedCard = playerPlayedCard;
					gameState.setPlayHand(4);
					AskCardTask2 task = new AskCardTask2(this);
					handler.postDelayed(task, 0);
				} else if (playerCounter == opponentCounter) {
					AnswerCardTask2 task = new AnswerCardTask2(this);
					handler.postDelayed(task, 0);
				}
				animateCardToBoard(playerCardView2);
				sendCardPosition(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as onPlayerCard0Click for hand position 3.
	 */
	void onPlayerCard3Click() {
		try {
			if (canPlayCard(3)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[3];
				gameState.playerCards[3] = "0";
				playerDown = false;
				if (playerCounter > opponentCounter) {
					askedCard = playerPlayedCard;
					gameState.setPlayHand(4);
					AskCardTask3 task = new AskCardTask3(this);
					handler.postDelayed(task, 0);
				} else if (playerCounter == opponentCounter) {
					AnswerCardTask3 task = new AnswerCardTask3(this);
					handler.postDelayed(task, 0);
				}
				animateCardToBoard(playerCardView3);
				sendCardPosition(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as onPlayerCard0Click for hand position 4.
	 */
	void onPlayerCard4Click() {
		try {
			if (canPlayCard(4)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[4];
				gameState.playerCards[4] = "0";
				playerDown = false;
				if (playerCounter > opponentCounter) {
					askedCard = playerPlayedCard;
					gameState.setPlayHand(4);
					AskCardTask4 task = new AskCardTask4(this);
					handler.postDelayed(task, 0);
				} else if (playerCounter == opponentCounter) {
					AnswerCardTask4 task = new AnswerCardTask4(this);
					handler.postDelayed(task, 0);
				}
				animateCardToBoard(playerCardView4);
				sendCardPosition(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the position is sent. The peer holds this hand mirrored as its opponentCards and resolves
	 * the card there. Cards stay locked until unlockCards is called.
	 */
	private void sendCardPosition(int position) {
		setCardsLocked(true);
		sendMessage("/p_03pc " + position);
	}

	/**
	 * Static entry point used by tasks that only hold a reference to the activity.
	 */
	static void unlockCards(BluetoothGameActivity activity) {
		activity.setCardsLocked(false);
	}

	/**
	 * Only slots whose background is still set, meaning they hold an unplayed card, get the lock
	 * image when locking or lose it when unlocking. The background card face stays underneath in
	 * both cases.
	 */
	private void setCardsLocked(boolean state) {
		cardsLocked = state;
		if (state) {
			if (playerCardView0.getBackground() != null) {
				playerCardView0.setImageResource(R.drawable.lock);
			}
			if (playerCardView1.getBackground() != null) {
				playerCardView1.setImageResource(R.drawable.lock);
			}
			if (playerCardView2.getBackground() != null) {
				playerCardView2.setImageResource(R.drawable.lock);
			}
			if (playerCardView3.getBackground() != null) {
				playerCardView3.setImageResource(R.drawable.lock);
			}
			if (playerCardView4.getBackground() != null) {
				playerCardView4.setImageResource(R.drawable.lock);
			}
		} else {
			if (playerCardView0.getBackground() != null) {
				playerCardView0.setImageDrawable(null);
			}
			if (playerCardView1.getBackground() != null) {
				playerCardView1.setImageDrawable(null);
			}
			if (playerCardView2.getBackground() != null) {
				playerCardView2.setImageDrawable(null);
			}
			if (playerCardView3.getBackground() != null) {
				playerCardView3.setImageDrawable(null);
			}
			if (playerCardView4.getBackground() != null) {
				playerCardView4.setImageDrawable(null);
			}
		}
	}

	/**
	 * Shuffles the deck 1 to 4 times, since nextInt(4) yields 0 to 3 and the loop runs up to and
	 * including that value. It then deals ten cards in batches of three and two, sends both hands
	 * to the peer and starts the round.
	 */
	void dealCards() {
		try {
			int shuffles = new Random().nextInt(4);
			for (int i = 0; i <= shuffles; i++) {
				Collections.shuffle(allCards);
			}

			// Deal three then two cards to each side, starting with the side given by the hand
			switch (gameState.playHand) {
			// Hand 3 gives the player deck entries 0 to 2 and 6 to 7 and the opponent 3 to 5 and 8
			// to 9; hand 4 swaps the two sides.
			case 3:
				gameState.playerCards[0] = allCards.get(0);
				gameState.playerCards[1] = allCards.get(1);
				gameState.playerCards[2] = allCards.get(2);
				gameState.opponentCards[0] = allCards.get(3);
				gameState.opponentCards[1] = allCards.get(4);
				gameState.opponentCards[2] = allCards.get(5);
				gameState.playerCards[3] = allCards.get(6);
				gameState.playerCards[4] = allCards.get(7);
				gameState.opponentCards[3] = allCards.get(8);
				gameState.opponentCards[4] = allCards.get(9);
				break;
			case 4:
				gameState.opponentCards[0] = allCards.get(0);
				gameState.opponentCards[1] = allCards.get(1);
				gameState.opponentCards[2] = allCards.get(2);
				gameState.playerCards[0] = allCards.get(3);
				gameState.playerCards[1] = allCards.get(4);
				gameState.playerCards[2] = allCards.get(5);
				gameState.opponentCards[3] = allCards.get(6);
				gameState.opponentCards[4] = allCards.get(7);
				gameState.playerCards[3] = allCards.get(8);
				gameState.playerCards[4] = allCards.get(9);
				break;
			}

			// The "p_" keys carry this side's hand and the "o_" keys the opponent's; the receiver
			// stores them the other way round.
			JSONObject hands = new JSONObject();
			try {
				hands.put("p_card1", gameState.playerCards[0]);
				hands.put("p_card2", gameState.playerCards[1]);
				hands.put("p_card3", gameState.playerCards[2]);
				hands.put("p_card4", gameState.playerCards[3]);
				hands.put("p_card5", gameState.playerCards[4]);
				hands.put("o_card1", gameState.opponentCards[0]);
				hands.put("o_card2", gameState.opponentCards[1]);
				hands.put("o_card3", gameState.opponentCards[2]);
				hands.put("o_card4", gameState.opponentCards[3]);
				hands.put("o_card5", gameState.opponentCards[4]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// sendMessage drops the text when not connected, but the hand is still recorded and
			// the round starts locally.
			sendMessage("/p_02sc " + hands.toString());
			sharedHandJson = hands.toString();
			cardsShared = true;
			beginRound();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the per-round play list, blocks card play while the reveal animation runs, moves the
	 * round counter and, after 200 ms, starts CardSequenceTask. CardRevealListener is attached to
	 * the scale-out animation.
	 */
	final void beginRound() {
		try {
			checkedIndexes = new ArrayList<Integer>();
			animCounter = 0;
			isShowing = true;

			// In points mode roundCount counts rounds upward; in rounds mode it counts down toward 1.
			if (gameState.pointsToWin > 0) {
				// The test is pointsToWin and not gameStyle. With 3 rounds chosen, roundCount is 4
				// and the first deal shows "Round 3".
				gameState.addToRoundCount(1);
			} else {
				gameState.addToRoundCount(-1);
			}

			roundText.setText("Round " + gameState.roundCount);

			Animation scaleOut = AnimationUtils.loadAnimation(this, R.anim.cards_scale_out);
			Handler animDelay = new Handler();
			CardSequenceTask seq = new CardSequenceTask(this, scaleOut, animDelay);
			
			scaleOut.setAnimationListener(new CardRevealListener(this));
			
			animDelay.postDelayed(seq, 200);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static entry point through which the reveal listener ends the showing phase.
	 */
	static void endShowing(BluetoothGameActivity activity) {
		activity.isShowing = false;
	}

	/**
	 * Package-level access to getSuit for the helper classes.
	 */
	static int suitOf(String card) {
		return getSuit(card);
	}

	/**
	 * The suit is the first digit of the code: "209" gives 2. A "0" placeholder gives suit 0,
	 * which matches no real suit.
	 */
	private static int getSuit(String card) {
		return Integer.valueOf(card.substring(0, 1));
	}

	/**
	 * The rank is the second and third digits: "209" gives 9 and "114" gives 14. The code needs at
	 * least three characters.
	 */
	private static int getRank(String card) {
		String s = "card: "+card;
		return Integer.valueOf(card.substring(1, 3));
	}

	/**
	 * Static accessor used by the helper classes to load card images.
	 */
	static Drawable cardDrawable(BluetoothGameActivity activity, String cardName) {
		return activity.loadCardDrawable(cardName);
	}

	/**
	 * Loads "<name>.png" from the asset folder of the current card theme; any failure is logged
	 * and null is returned, which leaves the target view without an image.
	 */
	private Drawable loadCardDrawable(String cardName) {
		Drawable d = null;

		String fileName = cardName + ".png";
		try {
			InputStream in = this.getResources().getAssets().open(AppConfig.cardTheme.getFolder() + fileName);
			d = Drawable.createFromResourceStream(this.getResources(), new TypedValue(), in, null);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return d;
	}

	/**
	 * Slides a played card from its hand slot to its board slot in 300 ms, moving horizontally by
	 * the difference of their left edges and up to just below the top. CardBackRestoreListener is
	 * attached to finish the move.
	 */
	private void animateCardToBoard(final ImageView card) {
		try {
			int savedHand = gameState.playHand;

			// Hand 3 is set only long enough for getNextEmptySlot to choose the player's board
			// slot, and the real turn value is restored right after.
			gameState.setPlayHand(3);
			final ImageView spBoard = getNextEmptySlot();
			gameState.setPlayHand(savedHand);

			TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, (spBoard.getLeft() - card.getLeft()), TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, (-card.getTop() + 5));

			mAnimation.setDuration(300);
			mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			card.startAnimation(mAnimation);
			mAnimation.setAnimationListener(new CardBackRestoreListener(this, spBoard, card));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On hand 3 it returns player board child playerCounter-1, which works because the counter has
	 * already been raised for the card just played. On any other hand it returns the first
	 * opponent board child with no drawable. It returns null if nothing is found or an error
	 * occurs.
	 */
	final ImageView getNextEmptySlot() {
		ImageView nextEmpty = null;

		try {
			if (gameState.playHand != 3) {
				for (int i = 0; i < opponentBoard.getChildCount(); i++) {
					if (((ImageView) opponentBoard.getChildAt(i)).getDrawable() == null) {
						nextEmpty = (ImageView) opponentBoard.getChildAt(i);
						break;
					}
				}
			} else {
				nextEmpty = (ImageView) playerBoard.getChildAt(playerCounter - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nextEmpty;

	}

	/**
	 * Decides who takes the trick and updates trick values, combos, scores and the next turn. Only
	 * cards that follow the suit of askedCard stay in the two-element array; the rest become
	 * "000". Since askedCard is the lead card itself, the leader's card always qualifies.
	 */
	final void resolveTrick(String card_player, String card_opponent) {
		try {
			needsNewRound = false;
			String[] temparray = { "000", "000" };

			if (getSuit(card_player) == getSuit(askedCard)) {
				temparray[0] = card_player;
			} else {
				playerDown = true;
			}

			if (getSuit(card_opponent) == getSuit(askedCard)) {
				temparray[1] = card_opponent;
			}

			// All qualifying codes have three digits and the same suit, so sorting them as strings
			// puts the higher rank last. Asked "209" with player "211" and opponent "307" gives
			// {"000","211"}, and the player wins.
			Arrays.sort(temparray);

			if (card_player.equals(temparray[1])) {
				String s = "High player: player; asks for card value with card: " + card_player;
				
				// The trick value goes back to 0 for the loser. A winning 7 adds 2, so 0 becomes 2
				// and then 4; an exact 1 becomes 2. Any other winning rank resets the value to 1.
				opponentPoint = zeroValue;
				if (getRank(card_player) == 7) {
					if (playerPoint == 1) {
						playerPoint = 2;
					} else {
						playerPoint += 2;
					}
				} else {
					playerPoint = 1;
				}
				// Code 3 stands for the player in updateCombo and any other value for the
				// opponent.
				updateCombo(3);

				// After the fifth card the point goes into the score. Points mode continues until
				// the score reaches pointsToWin; rounds mode continues while roundCount is above 1. At
				// round end the hand value given to the winner is the opposite of the mid-round
				// one.
				if (playerCounter == 5) {
					gameState.addToPlayerScore(playerPoint);
					updateScores(true);
					if (gameState.pointsToWin > 0) {
						if (gameState.playerScore < gameState.pointsToWin) {
							gameState.setPlayHand(4);
							needsNewRound = true;
						} else {
							navigateTo(0);
						}
					} else {
						if (gameState.roundCount > 1) {
							gameState.setPlayHand(4);
							needsNewRound = true;
						} else {
							navigateTo(0);
						}
					}

				} else {
					// Mid-round, the winner of the trick leads the next one, so the player gets
					// the move.
					gameState.setPlayHand(3);
				}

			}

			if (card_opponent.equals(temparray[1])) {
				String s = "High player: opponent; asks for card value with card: " + card_opponent;
				
				playerPoint = zeroValue;
				if (getRank(card_opponent) == 7) {
					if (opponentPoint == 1) {
						opponentPoint = 2;
					} else {
						opponentPoint += 2;
					}
				} else {
					opponentPoint = 1;
				}
				updateCombo(4);

				if (opponentCounter == 5) {
					gameState.addToOpponentScore(opponentPoint);
					updateScores(true);
					if (gameState.pointsToWin > 0) {
						if (gameState.opponentScore < gameState.pointsToWin) {
							gameState.setPlayHand(3);
							needsNewRound = true;
						} else {
							navigateTo(0);
						}
					} else {
						if (gameState.roundCount > 1) {
							gameState.setPlayHand(3);
							needsNewRound = true;
						} else {
							navigateTo(0);
						}
					}

				} else {
					// The opponent took the trick and leads next, so the player waits.
					gameState.setPlayHand(4);
				}

			}

			// Runs on every outcome: it either hands the move to the player or schedules the end
			// of the round.
			updateTurn();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When animate is true, the two score views are passed the current trick values of their
	 * sides.
	 */
	private void updateScores(boolean animate) {

		if (animate) {
			try {
				UiUtils.animateScore(opponentScore, opponentPoint);
				UiUtils.animateScore(playerScore, playerPoint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves one star from the trick loser to the winner, with 3 standing for the player. If the
	 * loser had a full 5-star combo, the break is marked and later adds 1 to the winner's value.
	 * On the last trick of the round, a winner's combo of 3 adds 1, 4 adds 2 and 5 doubles the
	 * trick value.
	 */
	private void updateCombo(int player) {

		try {
			String a = "start -> player combo: " + playerCombo + "; opponent combo: " + opponentCombo;
			

			Animation fade = AnimationUtils.loadAnimation(this, R.anim.combo_scale_out);
			Animation appear = AnimationUtils.loadAnimation(this, R.anim.combo_scale_in);
			boolean pMult = false, oMult = false;

			// Only the player's breaks, and below only the player's combos, are counted in the
			// GameState statistics.
			if (opponentCombo == 5 && player == 3) {
				playerComment.setText(R.string.comment_combo_break);
				SoundPlayer.play(9, 1);
				gameState.incrementBreakCount();
				pMult = true;
			}
			if (playerCombo == 5 && player == 4) {
				SoundPlayer.play(9, 1);
				opponentComment.setText(R.string.comment_combo_break);
				oMult = true;
			}

			if (player == 3) {
				playerCombo += 1;

				// The star index is the new combo minus one, so a combo of 5 shows child 4.
				ImageView star = (ImageView) playerComboLayout.getChildAt(playerCombo - 1);
				star.setVisibility(View.VISIBLE);
				star.startAnimation(appear);

				// The loser loses one star, never going below 0. The fade listener is attached
				// only when a star was actually removed.
				opponentCombo -= 1;
				if (opponentCombo >= 0) {
					((ImageView) opponentComboLayout.getChildAt(opponentCombo)).startAnimation(fade);
					fade.setAnimationListener(new OpponentComboAnimationListener(this));
				} else {
					opponentCombo = 0;
				}

			} else {
				opponentCombo += 1;

				ImageView star = (ImageView) opponentComboLayout.getChildAt(opponentCombo - 1);
				star.setVisibility(View.VISIBLE);
				star.startAnimation(appear);

				playerCombo -= 1;
				if (playerCombo >= 0) {
					((ImageView) playerComboLayout.getChildAt(playerCombo)).startAnimation(fade);
					fade.setAnimationListener(new PlayerComboAnimationListener(this));
				} else {
					playerCombo = 0;
				}
			}
			String b = "continue -> player combo: " + playerCombo + "; opponent combo: " + opponentCombo;
			

			// Both counters at 5 means the trick just taken closed the round. Example: playerPoint
			// 2 from a winning 7 with a combo of 5 doubles to 4, and a break makes it 5.
			if (playerCounter == opponentCounter && opponentCounter == 5 && player == 3) {
				switch (playerCombo) {
				case 3:
					playerPoint += 1;
					playerComment.setText(R.string.comment_combo_good);
					gameState.incrementGoodCount();
					break;
				case 4:
					playerPoint += 2;
					playerComment.setText(R.string.comment_combo_nice);
					gameState.incrementNiceCount();
					break;
				case 5:
					playerPoint += playerPoint;
					playerComment.setText(R.string.comment_combo_sublime);
					gameState.incrementSublimeCount();
					break;
				}
				if (pMult)
					playerPoint++;
			} else if (playerCounter == opponentCounter && opponentCounter == 5) {
				switch (opponentCombo) {
				case 3:
					opponentPoint += 1;
					opponentComment.setText(R.string.comment_combo_good);
					break;
				case 4:
					opponentPoint += 2;
					opponentComment.setText(R.string.comment_combo_nice);
					break;
				case 5:
					opponentPoint += opponentPoint;
					opponentComment.setText(R.string.comment_combo_sublime);
					break;
				}
				if (oMult)
					opponentPoint++;

			}

			prefsEditor.commit();
			String d = "end -> player combo: " + playerCombo + "; opponent combo: " + opponentCombo;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the position set by handleGameMessage. Equal counters mean the opponent is leading;
	 * otherwise the card answers the player's lead. A position that already holds "0" is treated
	 * as already played and ignored, although sound 4 still plays.
	 */
	void onOpponentCardPlayed() {
		if (opponentCounter == playerCounter) {
			// The opponent leads and asks for a suit
			try {
				if (gameState.opponentCards[opponentCardPosition].equals("0")) {
					String s = "Card at position " + opponentCardPosition + " already played";
				} else {
					askedCard = gameState.opponentCards[opponentCardPosition];
					opponentPlayedCard = askedCard;
					// The slot is taken while playHand is still the opponent's, so it lands on the
					// opponent board; hand 3 is set only after that.
					ImageView slot = getNextEmptySlot();
					gameState.setPlayHand(3);
					slot.setImageDrawable(loadCardDrawable(askedCard));
					gameState.opponentCards[opponentCardPosition] = "0";
					opponentCounter++;
					// Cards stay locked until updateTurn, on hand 3, posts UnlockCardsTask.
					setCardsLocked(true);
					OpponentAskTask task = new OpponentAskTask(this);
					handler.postDelayed(task, 0);
					String s = "Asks for card value with card: " + askedCard;
					getRank(askedCard);
					// An answer's turn is updated by resolveTrick, a lead's here.
					updateTurn();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (gameState.opponentCards[opponentCardPosition].equals("0")) {
			String s = "Card at position " + opponentCardPosition + " already played";
		} else {
			// The opponent answers the player's card
			opponentPlayedCard = gameState.opponentCards[opponentCardPosition];
			gameState.opponentCards[opponentCardPosition] = "0";
			opponentCounter++;
			ImageView slot = getNextEmptySlot();
			// An answer that does not follow suit is shown with the default card face, and its
			// sound plays only before the last card.
			if (getSuit(opponentPlayedCard) != getSuit(askedCard)) {
				String s = "opponent down; card: " + opponentPlayedCard;
				slot.setImageDrawable(loadCardDrawable(defaultCardName));
				if (opponentCounter < 5) {
					SoundPlayer.play(2, 1);
				}
			} else {
				slot.setImageDrawable(loadCardDrawable(opponentPlayedCard));
				String s = "Asks for card value with card: " + askedCard;
				if (getRank(askedCard) == 7 && playerCounter == 5) {
					SoundPlayer.play(3, 1);
				}
			}
			// resolveTrick compares this answer with the player's lead and updates the turn
			// itself.
			resolveTrick(playerPlayedCard, opponentPlayedCard);
		}
		SoundPlayer.play(4, 1);
	}

	/**
	 * Hand 3 shows the hand marker and unlocks the cards for the player's move. Once both sides
	 * have played five cards, FinishTurnTask runs after 2000 ms instead, on either hand.
	 */
	final void updateTurn() {
		if (gameState.playHand == 3) {
			handImage.setVisibility(View.VISIBLE);
			if (playerCounter == 5 && opponentCounter == 5) {
				FinishTurnTask task = new FinishTurnTask(this);
				handler.postDelayed(task, delayMillis);
			} else {
				UnlockCardsTask unlockTask = new UnlockCardsTask(this);
				handler.postDelayed(unlockTask, 0);
			}
		} else {
			handImage.setVisibility(View.INVISIBLE);
			// On hand 4 the cards are left as they are; the opponent's move arrives as a message.
			if (playerCounter == 5 && opponentCounter == 5) {
				FinishTurnTask task = new FinishTurnTask(this);
				handler.postDelayed(task, delayMillis);

			}
		}

	}

	/**
	 * Accepts a hand position only if it has not been played this round, no reveal is running, it
	 * is the player's turn, the player is not already a card ahead and the hand is not locked. A
	 * lead can be any card. An answer must follow the asked suit while any card of that suit
	 * remains; played slots hold "0", whose suit 0 never matches.
	 */
	private boolean canPlayCard(int childIndex) {

		// Skip disabled buttons
		for (int i : checkedIndexes) {
			if (i == childIndex)
				return false;
		}

		if (isShowing) {
			return false;
		} else if (gameState.playHand == 4) {
			return false;

			// If both have played the same amount of cards, then they are evenly
			// matched and may continue the round
		} else {

			if (playerCounter > opponentCounter || cardsLocked) {
				return false;
			} else if (playerCounter == opponentCounter) {
				checkedIndexes.add(childIndex);
				return true;
			} else {
				// Performs color checking

				// If player's selected card suit doesn't match asked card suit
				if (getSuit(gameState.playerCards[childIndex]) != getSuit(askedCard)) {
					// Asked "209", tapping "110" while "212" is still in hand is refused; once no
					// suit-2 card remains, the off-suit card is accepted.
					for (int i = 0; i < gameState.playerCards.length; i++) {
						// Lock card
						if (getSuit(gameState.playerCards[i]) == getSuit(askedCard)) {
							return false;
						}
					}
					checkedIndexes.add(childIndex);
					return true;
				} else {
					checkedIndexes.add(childIndex);
					return true;
				}
			}
		}

	}

	/**
	 * Static entry point for the exit dialog listener.
	 */
	static void returnToMain(BluetoothGameActivity activity) {
		activity.navigateTo(1);
	}

	/**
	 * State 0 shows the results after 2000 ms through ShowResultsTask. State 1 first clears
	 * savedInstanceState, so onDestroy carries out the full teardown, then opens MainActivity and
	 * finishes.
	 */
	private void navigateTo(int state) {
		switch (state) {
		case 0:
			ShowResultsTask resultsTask = new ShowResultsTask(this);
			handler.postDelayed(resultsTask, delayMillis);

			break;
		case 1:
			savedInstanceState = null;

			Intent intent = new Intent(BluetoothGameActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	/**
	 * The stop notice is sent while the link is still up, then the connection is stopped and
	 * fetched again with a new buffer.
	 */
	final void stopGame() {
		sendMessage("/p_05sg ");
		connection.stop();
		initConnection();
	}

	/**
	 * Builds the profile JSON that receiveOpponentProfile reads on the peer, sending a null
	 * signature as an empty string, and posts it through SendProfileTask after 1000 ms.
	 */
	void sendProfile() {
		if (!profileSent) {
			JSONObject profile = new JSONObject();
			try {
				profile.put("_username", playerProfile.name);
				profile.put("_avatar", playerProfile.avatarNumber);
				profile.put("_signature", playerProfile.signature == null ? "" : playerProfile.signature);
				profile.put("_locallost", playerProfile.localLosses);
				profile.put("_localwon", playerProfile.localWins);
				profile.put("_localexp", playerProfile.localExpired);
				profile.put("_onlinelost", playerProfile.onlineLosses);
				profile.put("_onlinewon", playerProfile.onlineWins);
				profile.put("_onlineexp", playerProfile.onlineExpired);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			handler.postDelayed(new SendProfileTask(this, profile), 1000);
			profileSent = true;
		}
	}

	/**
	 * Handles game-level messages; anything other than "/p_02sc " and "/p_03pc " is ignored here.
	 * A non-numeric position makes parseInt throw NumberFormatException to the caller.
	 */
	void handleGameMessage(String message) throws JSONException {
		if (message.startsWith("/p_02sc ")) {
			// The opponent dealt the cards; its hand is ours mirrored
			JSONObject hands = new JSONObject(message.replace("/p_02sc ", ""));
			if (!cardsShared) {
				cardsShared = true;
				// The receiving side gets hand 3, so it shows the hand marker and the player can
				// act once ReceivedCardsTask runs.
				gameState.setPlayHand(3);
				gameState.opponentCards[0] = hands.getString("p_card1");
				gameState.opponentCards[1] = hands.getString("p_card2");
				gameState.opponentCards[2] = hands.getString("p_card3");
				gameState.opponentCards[3] = hands.getString("p_card4");
				gameState.opponentCards[4] = hands.getString("p_card5");
				gameState.playerCards[0] = hands.getString("o_card1");
				gameState.playerCards[1] = hands.getString("o_card2");
				gameState.playerCards[2] = hands.getString("o_card3");
				gameState.playerCards[3] = hands.getString("o_card4");
				gameState.playerCards[4] = hands.getString("o_card5");
				String s = "hands: " + message;
				((ImageView) findViewById(R.id.game_imageview_hand)).setVisibility(View.VISIBLE);
				ReceivedCardsTask task = new ReceivedCardsTask(this);
				handler.postDelayed(task, 0);
			}
		} else if (message.startsWith("/p_03pc ")) {
			int position = Integer.parseInt(message.replace("/p_03pc ", ""));
			// Positions outside opponentCards, or a message arriving before any hand exists, are
			// dropped and leave opponentCardPosition unchanged.
			if (gameState.opponentCards == null || position < 0 || position >= gameState.opponentCards.length) {
				return;
			}
			opponentCardPosition = position;
			OpponentCardTask task = new OpponentCardTask(this);
			handler.postDelayed(task, 0);
		}
	}

	/**
	 * New messages go to the front of the shared list. The messages button text is used as an
	 * unread counter and has to parse as an integer.
	 */
	void receiveChatMessage(String message) {
		ObservableStringList.getInstance().insert(0, message);
		messagesButton.setText(String.valueOf(Integer.valueOf(messagesButton.getText().toString()) + 1));
		SoundPlayer.play(11, 1);
	}

	/**
	 * Every key is read with getInt or getString, so a missing field throws JSONException before
	 * active is set. On the connecting side this opens game setup under request code 3, and its
	 * "rounds" or "points" result is sent back to the peer.
	 */
	void receiveOpponentProfile(String message) throws JSONException {
		JSONObject profile = new JSONObject(message);
		opponentProfile.avatarNumber = profile.getInt("_avatar");
		opponentProfile.name = profile.getString("_username");
		opponentProfile.localLosses = profile.getInt("_locallost");
		opponentProfile.localWins = profile.getInt("_localwon");
		opponentProfile.localExpired = profile.getInt("_localexp");
		opponentProfile.onlineLosses = profile.getInt("_onlinelost");
		opponentProfile.onlineWins = profile.getInt("_onlinewon");
		opponentProfile.onlineExpired = profile.getInt("_onlineexp");
		opponentProfile.signature = profile.getString("_signature");
		opponentProfile.active = true;
		opponentAvatar = (ImageView) findViewById(R.id.game_imageview_opponent_avatar);
		opponentAvatar.setImageResource(AvatarRepository.getInstance().getAvatarResource(opponentProfile.avatarNumber));
		opponentName.setText(opponentProfile.name);
		if (waitingForGame) {
			Intent intent = new Intent(this, NewGameActivity.class);
			intent.putExtra("mode", GameAction.BLUETOOTH);
			startActivityForResult(intent, 3);
		}
		waitingForGame = false;
	}

	/**
	 * Mirrors the local handling of a chosen mode: "rounds 3" sets roundCount to 4 and roundNumber
	 * to 3. The pile is left disabled, since the side that chose the mode makes the first deal.
	 */
	void applyGameMode(String mode) {
		if (mode.startsWith("rounds ")) {
			gameState.roundCount = Integer.parseInt(mode.replace("rounds ", "")) + 1;
			gameState.gameStyle = 2;
			roundNumber = gameState.roundCount - 1;
			styleText.setText(getString(R.string.game_style_rounds) + "(" + roundNumber + ")");
			roundText.setText("Round " + roundNumber);
		} else if (mode.startsWith("points ")) {
			gameState.pointsToWin = Integer.parseInt(mode.replace("points ", ""));
			gameState.gameStyle = 1;
			styleText.setText(getString(R.string.game_style_points) + "(" + gameState.pointsToWin + ")");
		}
	}

	/**
	 * The OK button's StopDialogListener decides what happens after the peer has stopped the game.
	 */
	void showStopDialog() {
		AlertBuilder alert = new AlertBuilder(getApplicationContext());
		alert.setMessage(getString(R.string.dialog_stop_stop, opponentProfile.name));
		alert.setPositiveButton(android.R.string.ok, new StopDialogListener(this));
		alert.show();
	}

	/**
	 * Static entry point used when the chat screen is opened.
	 */
	static void showChat(BluetoothGameActivity activity) {
		activity.chatVisible = true;
	}

	@Override
	public void onStart() {
		// Runs before onResume. Without an adapter the activity leaves; with Bluetooth off it asks
		// to enable it under request code 2; otherwise an existing static connection is kept as it
		// is.
		super.onStart();

		// Get local Bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			navigateTo(1);
		} else {
			// If Bluetooth is not on, request that it be enabled.
			// initConnection() will then be called during onActivityResult
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 2);
				// Otherwise, setup the session
			} else {
				if (connection == null) {
					initConnection();
				}
			}
		}
	}

	/**
	 * Static, so tasks and dialog listeners can reset the link without an activity reference.
	 */
	static void initConnection() {
		// Initialize the BluetoothConnection to perform bluetooth connections
		connection = BluetoothConnection.getInstance();

		// Initialize the buffer for outgoing messages
		outBuffer = new StringBuffer("");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Sends a message.
	 * 
	 * @param message
	 *            A string of text to send.
	 */
	final void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (connection.getState() != 3) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothConnection to write
			byte[] send = message.getBytes();
			connection.write(send);

			// Reset out string buffer to zero
			outBuffer.setLength(0);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// update runs on whichever thread called notifyObservers, so processing is handed to
		// MessageHandlerTask on the UI thread.
		this.runOnUiThread(new MessageHandlerTask(this));
	}
}
