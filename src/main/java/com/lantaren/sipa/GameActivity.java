package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.ai.ComputerPlayer2;
import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.Debouncer;
import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.SoundEffectsPlayer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

public class GameActivity extends Activity {
	public final String tag = new StringBuilder(this.getClass().getSimpleName()).append(": ").toString();
	/*
	 * Game Zones
	 */
	// Opponent
	private LinearLayout opponentBoard;
	LinearLayout opponentFullCombo;
	private TextView opponentScoreText;
	// Player
    private RelativeLayout playerBoard;
    LinearLayout playerFullCombo;
	private TextView playerScoreText;
	// Commons
	private TextView roundText;
	private TextView playerCommentText;
	private TextView opponentCommentText;
	private TextView levelText;
	private TextView styleText;
	ImageView cardSlot0;
	ImageView cardSlot1;
	ImageView cardSlot2;
	ImageView cardSlot3;
	ImageView cardSlot4;
	Button pileButton;
	
	private static GameActivity instance;
	GameState gameState;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
    private ComputerPlayer2 opponentAi;
	
    private MusicPlayer musicPlayer;
    SoundEffectsPlayer soundEffects;

	private String[] sevenCards;																	// 4 seven cards
	private ArrayList allCards;
	private ArrayList superAlreadyPlayed;
	private ArrayList opponentDownTypes;  															// the opponent types when it has downed
	private ArrayList playedSlots;					

    /*
     * General Variables 
     */
    String askedCard; 																					// card asked by the first player in match
    private int level; 																						// game level
    int opponentCounter;   																				// number of cards played by opponent
    String playerPlayedCard;
    String opponentPlayedCard; 																			// card played by opponent
    private Bundle savedState;
    private int roundCounter = 0;
    int sharePhase;
    /**
     * True while the dealt cards are being shown. isCardPlayable refuses every card meanwhile.
     */
    boolean isShowing;    
	private int playerPoint;
	private int opponentPoint;
	int playerCounter; 
	/**
	 * Index in opponentCards of the opponent's last card, and -1 before it has played.
	 */
	private int opponentCardPosition = -1;
	int opponentCombo;
	int playerCombo;
    private int sevenCount;
    /**
     * True during the pause between a scored deal and the next one, and saved so a restore can
     * resume that pause.
     */
    private boolean transition = false;

    // set when the player could not follow the asked suit
    boolean playerDown;
    public static boolean isActive = false;
    private int animationDelay = 1000;		// delay before the opponent's card animation; 1000 the first time, then 700
    
    // posts the opponent's card animations
    private Handler handler = new Handler();
    
    // UI Getters
	public static synchronized GameActivity getInstance() {
		// Holds the activity most recently created, which onCreate sets.
		return instance;
	}

	public final ArrayList getAllCards() {
		return allCards;
	}

	public final String[] getSevenCards() {
		return sevenCards;
	}

	public final void setSevenCards(String[] sevenCards) {
		this.sevenCards = sevenCards;
	}

	public final ArrayList getOpponentDownTypes() {
		return this.opponentDownTypes;
	}

	public final void setOpponentDownTypes(ArrayList opponentDownTypes) {
		this.opponentDownTypes = opponentDownTypes;
	}

	public final ArrayList getSuperAlreadyPlayed() {
		return superAlreadyPlayed;
	}

	public final void setSuperAlreadyPlayed(ArrayList superAlreadyPlayed) {
		this.superAlreadyPlayed = superAlreadyPlayed;
	}

	public final int getLevel() {
		return this.level;
	}

	public final int getOpponentCounter() {
		return this.opponentCounter;
	}

	public final int getSevenCount() {
		return this.sevenCount;
	}

	public final int getOpponentPoint() {
		return this.opponentPoint;
	}

    // Game Activity Create, Pause, Resume
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
	public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        GameActivity.instance = this;
		try {
            // Logging
			new StringBuilder(String.valueOf(tag)).append("onCreate()").toString();
			// Preferences
			prefs = this.getSharedPreferences("SipaPrefs", MODE_PRIVATE);
			prefsEditor = prefs.edit();
			// Layout
			setContentView(UiUtils.inflateWithFonts(R.layout.activity_single_game, this));
			// Logic Access
			opponentAi = new ComputerPlayer2();
			soundEffects = SoundEffectsPlayer.getInstance();
			musicPlayer = MusicPlayer.getInstance();
			this.savedState = savedState;
			// Init
			this.initGame();
			// Listeners
			this.cardSlot0.setOnClickListener(new CardSlot0ClickListener(this));
			// initGame above assigns the card slot and pile fields, so listeners can only be
			// attached after it.
			this.cardSlot1.setOnClickListener(new CardSlot1ClickListener(this));
			this.cardSlot2.setOnClickListener(new CardSlot2ClickListener(this));
			this.cardSlot3.setOnClickListener(new CardSlot3ClickListener(this));
			this.cardSlot4.setOnClickListener(new CardSlot4ClickListener(this));
			this.pileButton.setOnClickListener(new ContinueClickListener(this));
			// Options
			Intent params = getIntent();
			if (params.hasExtra("level")) {
                level = params.getExtras().getInt("level");
				// 2 is hard, 3 is insane, and any other value shows normal.
				switch (this.level) {
				case 2:
					levelText.setText(R.string.game_level_hard);
					break;
				case 3:
					levelText.setText(R.string.game_level_insane);
					break;
				default:
					levelText.setText(R.string.game_level_normal);
					break;
				}
			} 																																							
			// These values are written after initGame, which resets gameState, so the reset can't
			// overwrite them.
			if (params.hasExtra("rounds")) {
				// showSharedCards lowers roundCount by one before each deal in a game by rounds, so
				// the extra one makes the first deal show the chosen number. Example: 5 rounds
				// gives roundCount 6, and the deals show Rounds 5 down to 1. The game ends after the
				// deal where roundCount is 1.
				gameState.roundCount = params.getExtras().getInt("rounds") + 1;
				roundCounter = gameState.roundCount - 1;
				this.styleText.setText(this.getString(R.string.game_style_rounds) + "(" + roundCounter + ")");		// style of game
				this.roundText.setText("Round " + roundCounter);
				gameState.gameStyle = 2; 																													// game style 2 means game by rounds
			}
			if (params.hasExtra("points")) {
				gameState.pointsToWin = params.getExtras().getInt("points");
				this.styleText.setText(this.getString(R.string.game_style_points) + "(" + gameState.pointsToWin + ")");		// style of game
                gameState.gameStyle = 1; 																													// game style 1 means game by points
			}
			// Finish
			new StringBuilder(String.valueOf(tag)).append("onCreate()").toString();
        }
        catch ( Exception e) { e.printStackTrace();	}
	}

    @Override
    public void onPause() {
        super.onPause();
        // Fades the music out only if it is playing.
        if (musicPlayer.player.isPlaying()) {
            musicPlayer.fadeOut();
        }
    }

    @Override
	public synchronized void onResume() {
		super.onResume();	
        musicPlayer.resume();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		new StringBuilder(String.valueOf(tag)).append("onSaveInstanceState").toString();

		/*
		 * Game Information and Configuration 
		 */
		outState.putBoolean("TRANSITION", transition);
		// Every key written here has to match the key read in onRestoreInstanceState. ROUNDS holds
		// roundCount and _ROUNDS holds roundCounter.
		outState.putString("ASKEDCARD", askedCard);
		outState.putStringArrayList("SUPERALREADYPLAYED", superAlreadyPlayed);
		outState.putIntegerArrayList("SHOWNCARDS", playedSlots);
		outState.putStringArrayList("ALLCARDS", allCards);
		outState.putStringArray("SEVENCARDS", sevenCards);
		outState.putBoolean("PILEENABLED", this.pileButton.isEnabled());
		outState.putInt("HAND", gameState.playHand);
		outState.putInt("LEVEL", level);
		outState.putInt("STYLE", gameState.gameStyle); 																					// game style: 1 = by points / 2 = by rounds
		outState.putInt("ROUNDS", gameState.roundCount);
		outState.putInt("_ROUNDS", roundCounter);
		outState.putInt("POINTS", gameState.pointsToWin); 																			// max points to win in the current game
		outState.putInt("SUBLIME", gameState.sublimeCount);
		outState.putInt("NICE", gameState.niceCount);
		outState.putInt("GOOD", gameState.goodCount);
		outState.putInt("BREAKS", gameState.breakCount);
		outState.putSerializable("MODE", gameState.lastAction);
		outState.putBoolean("ISSHOWING", isShowing);
		
		/*
		 * Opponent Stats
		 */
		outState.putInt("OPPONENTCARDPOSITION", opponentCardPosition); 				// position of opponent's card in the array
		outState.putInt("OPPONENTCOUNTER", opponentCounter); 														// how many times the opponent has played
		outState.putStringArrayList("OPPONENTDOWNTYPECARD", opponentDownTypes); // the opponent types when it has downed
		outState.putInt("OPPONENTPOINT", opponentPoint); 																		// opponent's points of the match
		outState.putString("OPPONENTPLAYEDCARD", opponentPlayedCard); 																			// card played by opponent
		outState.putInt("OPPONENTSCORE", gameState.opponentScore); 																					// opponent's score
		outState.putStringArray("OPPONENTCARDS", gameState.opponentCards); 																				// opponent's cards
		outState.putStringArrayList("OPPONENTCARDSPLAYED", gameState.opponentPlayedCards); 															// opponent's cards played
		// Combo
        outState.putInt("OPPONENTCOMBO", opponentCombo);

		/*
		 * Player Stats
		 */
		outState.putInt("PLAYERCOUNTER", playerCounter); 																		// how many times the player has played
		outState.putInt("PLAYERPOINT", playerPoint); 																		// player's points of the match
		outState.putString("PLAYERPLAYEDCARD", playerPlayedCard); 																			// card player played
		outState.putStringArrayList("PLAYERCARDSPLAYED", gameState.playerPlayedCards); 															// cards player played by position
		outState.putInt("PLAYERSCORE", gameState.playerScore); 																					// player's score
		outState.putStringArray("PLAYERCARDS", gameState.playerCards); 																				// player's cards
		outState.putBoolean("PLAYERDOWN", playerDown);
		// Combo
		outState.putInt("PLAYERCOMBO", playerCombo);

		// Invoke the superclass
		super.onSaveInstanceState(outState);
		new StringBuilder(String.valueOf(tag)).append("onSaveInstanceState").toString();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		new StringBuilder(String.valueOf(tag)).append("onRestoreInstanceState").toString();
		// This runs after onCreate, so initGame has already found the views and built a fresh
		// game. Everything below overwrites that state.
		try {
			askedCard = savedState.getString("ASKEDCARD");
			superAlreadyPlayed = savedState.getStringArrayList("SUPERALREADYPLAYED");
			playedSlots = savedState.getIntegerArrayList("SHOWNCARDS");
			allCards = savedState.getStringArrayList("ALLCARDS");
			sevenCards = savedState.getStringArray("SEVENCARDS");
			this.pileButton.setEnabled(savedState.getBoolean("PILEENABLED"));
			gameState.setPlayHand(savedState.getInt("HAND"));
			gameState.roundCount = savedState.getInt("ROUNDS");
			roundCounter = savedState.getInt("_ROUNDS");
			gameState.gameStyle = savedState.getInt("STYLE");
			// Style 1 is a game by points, and only then is POINTS read. Any other style is shown
			// as a game by rounds.
			if (gameState.gameStyle == 1) {
				gameState.pointsToWin = savedState.getInt("POINTS");
				this.styleText.setText(this.getString(R.string.game_style_points) + "(" + gameState.pointsToWin + ")");
			} else {
				this.styleText.setText(this.getString(R.string.game_style_rounds) + "(" + roundCounter + ")");
				this.roundText.setText("Round " + savedState.getInt("ROUNDS"));
			}
			gameState.sublimeCount = savedState.getInt("SUBLIME");
			gameState.niceCount = savedState.getInt("NICE");
			gameState.goodCount = savedState.getInt("GOOD");
			gameState.breakCount = savedState.getInt("BREAKS");
			level = savedState.getInt("LEVEL");
			switch (this.level) {
			case 2:
				levelText.setText(R.string.game_level_hard);
				break;
			case 3:
				levelText.setText(R.string.game_level_insane);
				break;
			default:
				levelText.setText(R.string.game_level_normal);
				break;
			}
			gameState.lastAction = (GameAction) savedState.getSerializable("MODE");
			isShowing = savedState.getBoolean("ISSHOWING");
			transition = savedState.getBoolean("TRANSITION");

			/*
			 * Opponent Stats
			 */
			opponentCardPosition = savedState.getInt("OPPONENTCARDPOSITION");
			opponentCounter = savedState.getInt("OPPONENTCOUNTER");
			opponentDownTypes = savedState.getStringArrayList("OPPONENTDOWNTYPECARD");
			opponentPoint = savedState.getInt("OPPONENTPOINT");
			opponentPlayedCard = savedState.getString("OPPONENTPLAYEDCARD");
			gameState.opponentScore = savedState.getInt("OPPONENTSCORE");
			this.opponentScoreText.setText(String.valueOf(gameState.opponentScore));
			gameState.opponentCards = savedState.getStringArray("OPPONENTCARDS");
			gameState.opponentPlayedCards = savedState.getStringArrayList("OPPONENTCARDSPLAYED");
			// Opponent slots follow the order of play. "0" marks a downed card and is shown as the
			// card back.
			if (gameState.opponentPlayedCards != null) {
				for (int i = 0; i < gameState.opponentPlayedCards.size(); i++) {
					ImageView slot = (ImageView) opponentBoard.getChildAt(i);
					// "0" marks a downed card, shown face down
					if (((String) gameState.opponentPlayedCards.get(i)).equals("0")) {
						slot.setImageDrawable(loadCardDrawable("card"));
					} else {
						slot.setImageDrawable(loadCardDrawable((String) gameState.opponentPlayedCards.get(i)));
					}
				}
			} else {
				gameState.opponentPlayedCards = new ArrayList<String>();
			}
			opponentCombo = savedState.getInt("OPPONENTCOMBO");
			for (int i = 0; i < opponentCombo; i++) {
				((ImageView) opponentFullCombo.getChildAt(i)).setVisibility(android.view.View.VISIBLE);
			}

			/*
			 * Player Stats
			 */
			playerCounter = savedState.getInt("PLAYERCOUNTER");
			playerPoint = savedState.getInt("PLAYERPOINT");
			playerPlayedCard = savedState.getString("PLAYERPLAYEDCARD");
			gameState.playerScore = savedState.getInt("PLAYERSCORE");
			this.playerScoreText.setText(String.valueOf(gameState.playerScore));
			this.scoreAnimation(false);
			gameState.playerCards = savedState.getStringArray("PLAYERCARDS");
			// the player's hand starts at the sixth child of the board
			for (int i = 0; i <= gameState.playerCards.length - 1; i++) {
				// In the hand, "0" marks a slot already played, which is cleared. null entries are
				// skipped.
				if (gameState.playerCards[i] != null) {
					if (!gameState.playerCards[i].equals("0")) {
						((ImageView) playerBoard.getChildAt(i + 5)).setImageDrawable(loadCardDrawable(gameState.playerCards[i]));
					} else {
						((ImageView) playerBoard.getChildAt(i + 5)).setImageDrawable(null);
					}
				}
			}
			gameState.playerPlayedCards = savedState.getStringArrayList("PLAYERCARDSPLAYED");
			// The first five children of playerBoard hold the player's played cards in order,
			// including the "card" placeholders for downed tricks.
			if (gameState.playerPlayedCards != null) {
				for (int i = 0; i < gameState.playerPlayedCards.size(); i++) {
					String info = "player played card " + i + ": " + (String) gameState.playerPlayedCards.get(i);
					((ImageView) playerBoard.getChildAt(i)).setImageDrawable(loadCardDrawable((String) gameState.playerPlayedCards.get(i)));
				}
			} else {
				gameState.playerPlayedCards = new ArrayList<String>();
			}
			playerDown = savedState.getBoolean("PLAYERDOWN");
			playerCombo = savedState.getInt("PLAYERCOMBO");
			for (int i = 0; i < playerCombo; i++) {
				((ImageView) playerFullCombo.getChildAt(i)).setVisibility(android.view.View.VISIBLE);
			}

			// Resume what was running when the state was saved
			if (isShowing) {
				// A deal that was interrupted while the opponent was to lead is resumed by having
				// it lead again. isShowing is cleared either way, so the player's cards are not
				// left locked.
				if (gameState.playHand == 4) {
					this.computerAskCard();
				}
				isShowing = false;
			}
			// Restarts the pause before the next deal if the state was saved during it.
			if (transition) {
				this.gameTransition();
			}
			new StringBuilder(String.valueOf(tag)).append("onRestoreInstanceState").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Whole key handling logic is in one place
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		// The request codes 1 and 2 are the ones onActivityResult switches on.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivityForResult(new Intent(this, PauseActivity.class), 1);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivityForResult(new Intent(this, BackMenuActivity.class), 2);
		}
		return super.onKeyDown(keyCode, e);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		new StringBuilder(String.valueOf(tag)).append("onActivityResult()").toString();
		String info = "resquest code: " + requestCode + "; result code: " + resultCode;
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// PauseActivity
				if (data.hasExtra("replay")) {
					if (data.getExtras().getBoolean("replay")) {
						// restart game
						savedState = null;
						this.initGame();
					} else {
						// replay false goes back to the main menu through handleMatchEnd(1).
						this.handleMatchEnd(1);
					}
				}
				if (data.hasExtra("restart")) {
					if (data.getExtras().getBoolean("restart")) {
						// restart game
						savedState = null;
						this.initGame();
						Intent params = new Intent(this, NewGameActivity.class);
						this.startActivity(params);
						this.finish();
					}
				}
				if (data.hasExtra("main")) {
					if (data.getExtras().getBoolean("main")) {
						Intent params = new Intent(this, MainActivity.class);
						this.startActivity(params);
						this.finish();
					}
				}
				if (data.hasExtra("level")) {
					this.level = data.getExtras().getInt("level");
					switch (this.level) {
					case 2:
						this.levelText.setText(R.string.game_level_hard);
						break;
					case 3:
						this.levelText.setText(R.string.game_level_insane);
						break;
					default:
						this.levelText.setText(R.string.game_level_normal);
						break;
					}
				}
				if (data.hasExtra("rounds")) {
					gameState.roundCount = data.getExtras().getInt("rounds") + 1;
					this.roundCounter = gameState.roundCount - 1;
					this.styleText.setText(this.getString(R.string.game_style_rounds) + "(" + this.roundCounter + ")"); // style of game
					this.roundText.setText("Round " + this.roundCounter);
					gameState.gameStyle = 2; // game style 2 means game by rounds
				}
				if (data.hasExtra("points")) {
					gameState.pointsToWin = data.getExtras().getInt("points");
					this.styleText.setText(this.getString(R.string.game_style_points) + "(" + gameState.pointsToWin + ")"); // style of game
                    gameState.gameStyle = 1; // game style 1 means game by points
				}
				break;
			case 2: // BackMenuActivity
				if (data.hasExtra("main")) {
					if (data.getExtras().getBoolean("main")) {
						AlertBuilder alert = new AlertBuilder(
                                this.getApplicationContext());
						alert.setMessageResId(R.string.dialog_return_to_main);
						alert.setPositiveButton(R.string.button_yes,
								new ConfirmDialogListener(this));
						alert.setNegativeButton(R.string.button_no,
								new CancelDialogListener(this));
						alert.show();
					}
				}
				if (data.hasExtra("menu")) {
					if (data.getExtras().getBoolean("menu")) {
						startActivityForResult(
								new Intent(this, PauseActivity.class), 1);
					}
				}
			}
		}
	}

	// Sets the initial state without saved instances of the game
	private void initGame() {
		try {
			new StringBuilder(String.valueOf(tag)).append("gameInitialization()").toString();
			gameState = GameState.getInstance();
            // gameState is a shared instance, so the reset also clears what any earlier game left
            // in it.
            gameState.reset();

			/*
			 * Deserialize Gui
			 */
			// Deserialize Gui: Cards
			this.cardSlot0 = (ImageView) findViewById(R.id.game_imageview_img00);
			// The views are looked up again on every call, so initGame can also be run again to
			// start a new game.
			this.cardSlot1 = (ImageView) findViewById(R.id.game_imageview_img01);
			this.cardSlot2 = (ImageView) findViewById(R.id.game_imageview_img02);
			this.cardSlot3 = (ImageView) findViewById(R.id.game_imageview_img03);
			this.cardSlot4 = (ImageView) findViewById(R.id.game_imageview_img04);
			// Deserialize Gui: Opponent
			this.opponentBoard = (LinearLayout) findViewById(R.id.game_linearlayout_opponent_board); 						// opponent cards
			this.opponentFullCombo = (LinearLayout) findViewById(R.id.game_linearlayout_opponent_fullcombo); // background for opponent's combo
			// Deserialize Gui: Shared
			this.roundText = (TextView) findViewById(R.id.game_textview_round);
            this.pileButton = (Button) findViewById(R.id.game_button_cards_pile);
			// Deserialize Gui: Player
			this.playerFullCombo = (LinearLayout) findViewById(R.id.game_linearlayout_player_fullcombo); 			// background for player's combo
            this.playerBoard = (RelativeLayout) findViewById(R.id.game_relativelayout_player_board);
			// Deserialize Gui: Scores
			this.opponentScoreText = (TextView) findViewById(R.id.game_textview_opponent_score); 					// text area for opponent's match score
			this.playerScoreText = (TextView) findViewById(R.id.game_textview_player_score); 					// text area for player's match score
			// Deserialize Gui: Comments
			this.playerCommentText = (TextView) findViewById(R.id.game_textview_player_comment);
			this.opponentCommentText = (TextView) findViewById(R.id.game_textview_opponent_comment); 				// comment on the screen: type of combo
			// Deserialize Gui: GameLevel
			this.levelText = (TextView) findViewById(R.id.game_textview_level); 										// game level
			this.styleText = (TextView) findViewById(R.id.game_textview_style); 										// game style
            
            /*
			 * Fill Gui
			 */
            // Fill Gui: Round
			this.opponentScoreText.setText(String.valueOf(gameState.opponentScore));
			this.roundText.setText("Round " + gameState.roundCount);
			this.playerScoreText.setText(String.valueOf(gameState.playerScore));
			// Fill Gui: Game
			this.cleanGamePanel(false);
			this.initForNextMatch();
			// Fill Gui: Pile Color
			this.pileButton.setEnabled(true);
			try {
				// Only the stored value 0 sets the blue pile. Other values keep the layout's
				// background.
				switch (this.prefs.getInt("GamePile", 0)) {
				case 0:
					this.pileButton.setBackgroundResource(R.drawable.button_pile_blue);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			new StringBuilder(String.valueOf(tag)).append("gameInitialization()").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // Clears the boards; when sharing, prepares the next match and deals
    void cleanGamePanel(boolean sharing) {
        try {
        	new StringBuilder(String.valueOf(tag)).append("cleanGamePanel()").toString();	
	        // opponent gui cleaner
	        for (int i = 0 ; i < opponentFullCombo.getChildCount() ; i++)
                ((ImageView) opponentFullCombo.getChildAt(i)).setVisibility(android.view.View.INVISIBLE);
	        this.opponentCommentText.setText("");
	        for (int i = 0 ; i < opponentBoard.getChildCount()  ; i++) {         // cleans the opponent's card zone
	            // The opponent board also holds the comment TextView, which must not be cast to
	            // ImageView.
	            if (opponentBoard.getChildAt(i).getId() != R.id.game_textview_opponent_comment) { 
	                ((ImageView) opponentBoard.getChildAt(i)).setImageDrawable(null);
	            } else {																						// the child item is the comment text
                    ((TextView) opponentBoard.getChildAt(i)).setText("");
                }
	        }

	        // player full combo background cleaner
	        for (int i = 0 ; i < playerFullCombo.getChildCount() ; i++)
	            ((ImageView) playerFullCombo.getChildAt(i)).setVisibility(android.view.View.INVISIBLE);

	        //player gui cleaner
			this.playerCommentText.setText("");
            for (int i = 0 ; i < playerBoard.getChildCount() ; i++) {
                // Only ImageView children are reset. Stopped animations and restored visibility
                // undo what the last trick's card flight left behind.
                if (playerBoard.getChildAt(i) instanceof ImageView) {
                    ((ImageView) playerBoard.getChildAt(i)).clearAnimation();
                    ((ImageView) playerBoard.getChildAt(i)).setVisibility(android.view.View.VISIBLE);
                    ((ImageView) playerBoard.getChildAt(i)).setImageDrawable(null);
                }
            }
	        // With sharing, the boards are cleared and the match state is reset. A new deal
	        // happens here only when playHand is not 4.
	        if (sharing == true) {        	
	            // automatic sharing after blank screen
	        	this.initForNextMatch();
	        	new StringBuilder(String.valueOf(tag)).append("automatiqueSharing()").toString();
				if (gameState.playHand != 4) { 
					new StringBuilder(String.valueOf(tag)).append("automatiqueSharing()").toString();
					this.normalSharing();
				}
	        }
            // Ends the pause started by gameTransition, so a later save no longer restarts it.
            this.transition = false;
            new StringBuilder(String.valueOf(tag)).append("cleanGamePanel()").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	// Resets match-dependent variables and rebuilds the deck
	private void initForNextMatch() {
		try {
			new StringBuilder(String.valueOf(tag)).append("initForNextMatch()").toString();
			// These lists are replaced, not cleared, at the start of each match, so earlier
			// references keep their old contents.
			this.superAlreadyPlayed = new ArrayList();
	        this.opponentDownTypes = new ArrayList(); 															// the opponent types when it has downed
	        this.allCards = new ArrayList();
	        // One seven per suit, in the same three-digit form as the deck.
	        sevenCards = new String[] {"107", "207", "307", "407"};
			// cards are "suit + two-digit value": suits 1 to 4, values 7 to 14, without 314
			for (int i = 1; i <=  4; i++) {
				for (int j = 7; j <= 14; j++) {
					String numeroPadded = "";
					if (j < 10) {
                        numeroPadded = "0" + String.valueOf(j);
					} else {
                        numeroPadded = String.valueOf(j);
					}
					// This number is built without the zero padding, e.g. suit 3 value 7 gives 37,
					// not 307. It is used only to find 314.
					int cardTest = Integer.valueOf(String.valueOf(i) + String.valueOf(j)).intValue(); 
					if (cardTest != 314) {
						this.allCards.add(String.valueOf(i) + String.valueOf(numeroPadded));
					}
				}
			}

            gameState.initLists();
			this.playerCounter = 0; // how many times the player has played
			this.opponentCounter = 0; // how many times the opponent has played
			// Point
			this.playerPoint = 0; // player's points of the match
			this.opponentPoint = 0; // opponent's points of the match
			// Combo
			this.playerCombo = 0; //current combo of the player
			this.opponentCombo = 0; //current combo of the opponent
			// When the opponent is to lead, the pile button is enabled again in blue.
			if (gameState.playHand == 4) {
				this.pileButton.setEnabled(true); 																								// restores button on pile
				this.pileButton.setBackgroundResource(R.drawable.button_pile_blue);
			}
	        new StringBuilder(String.valueOf(tag)).append("initForNextMatch()").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Plays the player's card in the first slot
	final void card01Click() {
		try {
			new StringBuilder(String.valueOf(tag)).append("card01_click()").toString();
			if (this.isCardPlayable(0)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[0];
				gameState.playerCards[0] = "0";
				playerDown = false;
				// playerCounter has just been raised. If it is now ahead, the player leads: the
				// card becomes the asked card and the opponent answers. If both counters are
				// equal, the player is answering the opponent's card, and the trick is judged now.
				if (playerCounter > opponentCounter) {
					// the player asks: the opponent has to respond
					gameState.playerPlayedCards.add(playerPlayedCard);
					askedCard = playerPlayedCard;
					new StringBuilder(String.valueOf(tag)).append("card01_click()").toString();
					String info = "player asked card: " + askedCard;
					// Locks the player's cards while the opponent answers.
					gameState.setPlayHand(4);
					this.computerRespondCard();
				} else if (playerCounter == opponentCounter) {
					this.compareCards(playerPlayedCard, opponentPlayedCard);
				}
				this.playCardSound();
				// animatePlayedCard places the card in slot playerCounter - 1, so it has to run
				// after the counter is raised above.
				this.animatePlayedCard(cardSlot0);
				new StringBuilder(String.valueOf(tag)).append("card01_click()").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Plays the player's card in the second slot
	final void card02Click() {
		try {
			if (this.isCardPlayable(1)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[1];
				gameState.playerCards[1] = "0";
				playerDown = false;
				if (playerCounter > opponentCounter) {
					gameState.playerPlayedCards.add(playerPlayedCard);
					askedCard = playerPlayedCard;
					gameState.setPlayHand(4);
					this.computerRespondCard();
				} else if (playerCounter == opponentCounter) {
					this.compareCards(playerPlayedCard, opponentPlayedCard);
				}
				this.playCardSound();
				this.animatePlayedCard(cardSlot1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Plays the player's card in the third slot
	final void card03Click() {
		try {
			if (this.isCardPlayable(2)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[2];
				gameState.playerCards[2] = "0";
				playerDown = false;
				if (playerCounter > opponentCounter) {
					gameState.playerPlayedCards.add(playerPlayedCard);
					askedCard = playerPlayedCard;
					gameState.setPlayHand(4);
					this.computerRespondCard();
				} else if (playerCounter == opponentCounter) {
					this.compareCards(playerPlayedCard, opponentPlayedCard);
				}
				this.playCardSound();
				this.animatePlayedCard(cardSlot2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Plays the player's card in the fourth slot
	final void card04Click() {
		try {
			if (this.isCardPlayable(3)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[3];
				gameState.playerCards[3] = "0";
				playerDown = false;
				if (playerCounter > opponentCounter) {
					gameState.playerPlayedCards.add(playerPlayedCard);
					askedCard = playerPlayedCard;
					gameState.setPlayHand(4);
					this.computerRespondCard();
				} else if (playerCounter == opponentCounter) {
					this.compareCards(playerPlayedCard, opponentPlayedCard);
				}
				this.playCardSound();
				this.animatePlayedCard(cardSlot3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Plays the player's card in the fifth slot
	final void card05Click() {
		try {
			if (this.isCardPlayable(4)) {
				playerCounter++;
				playerPlayedCard = gameState.playerCards[4];
				gameState.playerCards[4] = "0";
				playerDown = false;
				if (playerCounter > opponentCounter) {
					gameState.playerPlayedCards.add(playerPlayedCard);
					askedCard = playerPlayedCard;
					gameState.setPlayHand(4);
					this.computerRespondCard();
				} else if (playerCounter == opponentCounter) {
					this.compareCards(playerPlayedCard, opponentPlayedCard);
				}
				this.playCardSound();
				this.animatePlayedCard(cardSlot4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // Shares the cards
    final void normalSharing() {
        try {
        	new StringBuilder(String.valueOf(tag)).append("normalSharing()").toString();
            String playerCards = "";
            String computerCards = "";
            // Indexes of hand slots played during this deal. isCardPlayable rejects any slot
            // listed here.
            playedSlots = new ArrayList();
          
            // shuffle a random number of times
            final Random r = new Random();
            // nextInt(4) returns 0 to 3 and the loop bound is inclusive, so the deck is shuffled 1
            // to 4 times.
            int numberOfTimes = r.nextInt(4);
            for (int i = 0; i <= numberOfTimes; i++)
                Collections.shuffle(allCards);

            // playHand 3 deals the player first and 4 deals the opponent first. Each side gets 3
            // cards, then 2, which is 10 cards taken from the top of the shuffled deck. Any other
            // value leaves both hands as they were.
            switch (gameState.playHand) {
                case 3: {
                    gameState.playerCards[0] = (String) allCards.get(0);
                    gameState.playerCards[1] = (String) allCards.get(1);
                    gameState.playerCards[2] = (String) allCards.get(2);
                    gameState.opponentCards[0] = (String) allCards.get(3);
                    gameState.opponentCards[1] = (String) allCards.get(4);
                    gameState.opponentCards[2] = (String) allCards.get(5);
                    gameState.playerCards[3] = (String) allCards.get(6);
                    gameState.playerCards[4] = (String) allCards.get(7);
                    gameState.opponentCards[3] = (String) allCards.get(8);
                    gameState.opponentCards[4] = (String) allCards.get(9);
                    break;
                }
                case 4: {
                    gameState.opponentCards[0] = (String) allCards.get(0);
                    gameState.opponentCards[1] = (String) allCards.get(1);
                    gameState.opponentCards[2] = (String) allCards.get(2);
                    gameState.playerCards[0] = (String) allCards.get(3);
                    gameState.playerCards[1] = (String) allCards.get(4);
                    gameState.playerCards[2] = (String) allCards.get(5);
                    gameState.opponentCards[3] = (String) allCards.get(6);
                    gameState.opponentCards[4] = (String) allCards.get(7);
                    gameState.playerCards[3] = (String) allCards.get(8);
                    gameState.playerCards[4] = (String) allCards.get(9);
                    break;
                }
            }
			// reset the count of sevens in the player's hand
			sevenCount = 0;

            for (int i = 0; i < 5; i++) {
                computerCards = computerCards + gameState.opponentCards[i] + " ";
                playerCards 	= playerCards + gameState.playerCards[i]	+ " ";
                // superAlreadyPlayed gets the cards of both hands, and it keeps them until
                // initForNextMatch replaces the list.
                superAlreadyPlayed.add(gameState.playerCards[i]);

                // Only the player's hand is counted, never the opponent's.
                if (getCardRank(gameState.playerCards[i]) == 7)

                    sevenCount++; //add one if a player gets a 7

                superAlreadyPlayed.add(gameState.opponentCards[i]);
            }
        	new StringBuilder(String.valueOf(tag)).append("normalSharing()").toString();

            String info = "opponent hand: " + computerCards;
            new StringBuilder(String.valueOf(tag)).append("normalSharing()").toString();
            info = "player hand: " + playerCards;
            this.showSharedCards();
        	new StringBuilder(String.valueOf(tag)).append("normalSharing()").toString();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

	/**
	 * Example: "209" gives 2. The "0" used for a played or downed slot gives 0, which never equals
	 * a real suit.
	 */
	private static int getCardSuit(String cartaValor) {
		// cartaValor: first digit is the suit, the next two the value
		return Integer.valueOf(cartaValor.substring(0, 1)).intValue();
	}

	/**
	 * Example: "209" gives 9 and "112" gives 12. The string needs at least three characters.
	 */
	static int getCardRank(String cartaValor) {
		// cartaValor: first digit is the suit, the next two the value
		return Integer.valueOf(cartaValor.substring(1,3)).intValue();
	}

    /**
     * Loads the asset under AppConfig.cardTheme.getFolder() with the name plus ".png". It returns
     * null if loading fails, which leaves a slot empty when set as its image.
     */
    Drawable loadCardDrawable(String cardName) {
        String path = cardName + ".png";
        Drawable d = null;
        InputStream ims;
        try {
            ims = getResources().getAssets().open(AppConfig.cardTheme.getFolder() + path);
            d = Drawable.createFromResourceStream(getResources(), new TypedValue(), ims, null);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    // Starts the round and shows the dealt cards
    private void showSharedCards() {
        try {
            new StringBuilder(String.valueOf(tag)).append("showSharedCards()").toString();

            // Time between choices, at least 800 ms
            long debouncerDelay = 1200L;
            // delayMs is never set below 800 ms.
            if (debouncerDelay < 800L) {
                debouncerDelay = 800L;
            }
            Debouncer.getInstance().delayMs = debouncerDelay;
            Debouncer.getInstance().trigger();

            // A positive pointsToWin means a game by points, where rounds count up. Otherwise the game
            // is by rounds and they count down.
            if (gameState.pointsToWin > 0) {
                gameState.addToRoundCount(1); // game by points: rounds count up
            } else {
                gameState.addToRoundCount(-1); // game by rounds: rounds count down
            }
            this.roundText.setText("Round " + gameState.roundCount);
            // reset new match condition
            sharePhase = 0;
            // Saved with the state. If it is set during a restore, the opponent's lead is played
            // again.
            isShowing = true; // to stop any touch option
            final Animation ANIMATION_CARDS_SCALE_OUT = AnimationUtils.loadAnimation(this, R.anim.cards_scale_out);
            // Handler
            final Handler handler = new Handler();
            final Runnable showSharedCards = new CardSequenceRunnable(this, ANIMATION_CARDS_SCALE_OUT, handler);
            // Chain the animation end to the handler
            ANIMATION_CARDS_SCALE_OUT.setAnimationListener(new GameAnimationListener(this, handler, showSharedCards));
            // The first card animation starts after 200 ms. Later steps are chained through the
            // animation listener and this same handler.
            handler.postDelayed(showSharedCards, 200); // Starts animations with delay of 200ms
            new StringBuilder(String.valueOf(tag)).append("showSharedCards()").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Animation to move the card played to the board.
    private void animatePlayedCard(final ImageView played_card) {
        try {
        	new StringBuilder(String.valueOf(tag)).append("animatePlayedCard()").toString();
        	ImageView dropArea = getEmptyPlaceForPlayedCard(3); 																// the place for the card to drop
	        // The card moves across to the drop slot and up to 5 px below the top of the board,
	        // over 300 ms.
	        TranslateAnimation cardMovePlayerToTable = new TranslateAnimation(
	        		Animation.ABSOLUTE, 0.0f,
	    			Animation.ABSOLUTE, (dropArea.getLeft() - played_card.getLeft()) ,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, -played_card.getTop() + 5);
            cardMovePlayerToTable.setDuration(300);
            cardMovePlayerToTable.setInterpolator(new AccelerateDecelerateInterpolator());
	        played_card.startAnimation(cardMovePlayerToTable);
	        // Loads next image on completion of animation
            cardMovePlayerToTable.setAnimationListener(new CardFlipListener(this, dropArea, played_card));
            new StringBuilder(String.valueOf(tag)).append("animatePlayedCard()").toString();
        } catch ( Exception e) { e.printStackTrace(); }
    }

	// 3: the player's next slot; otherwise the opponent's first empty slot
	private ImageView getEmptyPlaceForPlayedCard(int player) 	{
		ImageView result = null;
		try {
			new StringBuilder(String.valueOf(tag)).append("getEmptyPlaceForPlayedCard()").toString();
			// 3 gives the player's slot for the card just counted. Any other value gives the first
			// opponent slot with no image. It returns null when every opponent slot is filled or a
			// lookup fails.
			if (player == 3) {
	            result = (ImageView) playerBoard.getChildAt(playerCounter - 1);
			} else {
                for (int i = 0; i < opponentBoard.getChildCount(); i++) {
					if (((ImageView) opponentBoard.getChildAt(i)).getDrawable() == null) {
						new StringBuilder(String.valueOf(tag)).append("getEmptyPlaceForPlayedCard()").toString();
                        result = (ImageView) opponentBoard.getChildAt(i); 
						break;
					}
				}
			}
		} catch ( Exception e) { e.printStackTrace(); }
		new StringBuilder(String.valueOf(tag)).append("getEmptyPlaceForPlayedCard()").toString();
		return result;
	}

    // Compares both played cards, scores them and hands the turn over
	final void compareCards(final String card_player, final String card_opponent) {
		try {
			new StringBuilder(String.valueOf(tag)).append("compareCards()").toString();
			// Set only when a score was counted and the game goes on. It starts the pause before
			// the next deal.
			boolean countedScore = false; 
			// Slot 0 holds the player's card and slot 1 the opponent's, but only if that card
			// follows the asked suit. After sorting, slot 1 holds the winning card. If neither
			// card follows the suit it stays "000", and neither winner branch below runs.
			String [] high_card = new String [] {"000", "000"};
			if (getCardSuit(card_player) == getCardSuit(askedCard)) { 																// checks if the player follows the asked suit
				high_card[0] = card_player;
				// no redundancy of cards played
				boolean differentTwice = true;
				// When the player led, the click has already added this card to
				// playerPlayedCards. This check keeps it from being added a second time.
				Iterator<String> It = gameState.playerPlayedCards.iterator();
				while (It.hasNext()) {
					if (It.next().equals(card_player)) {
						differentTwice = false;
						break;
					}
				}
				if (differentTwice) {
					gameState.playerPlayedCards.add(card_player);
				}
			} else {
				playerDown = true; 																						// player down
				// "card" stands in the player's row for a card that did not follow the suit, and
				// is later drawn as the card back.
				gameState.playerPlayedCards.add("card");
			}
			if (getCardSuit(card_opponent) == getCardSuit(askedCard)) { 															// checks if the opponent follows the asked suit
				high_card[1] = card_opponent; 
			}																				
			// Every card string has three digits, so sorting the strings orders them like their
			// numbers. A card that does not follow the asked suit stays "000" and sorts first.
			// Example: asked "205", player "209", opponent "212" gives {"209", "212"}, so the
			// opponent takes the trick. If the player plays "112" instead, the result is {"000",
			// "212"}.
			Arrays.sort(high_card); 																	// the higher card ends last
			//PLAYERS RESULT
			if (card_player.equals(high_card[1])) { 
				new StringBuilder(String.valueOf(tag)).append("compareCards()").toString();
				opponentPoint = 0;
				// Seven Card Rule
				if (getCardRank(card_player) == 7) {
					// Seven rule: winning with a seven sets 0 or 1 points to 2 and adds 2 to
					// anything higher, so 0→2, 1→2, 2→4. Winning with any other card resets the
					// point to 1.
					if (playerPoint == 1) { 
						playerPoint = 2; //2 points for seven card
					} else {
						playerPoint = playerPoint + 2;	
					}
				} else {
					playerPoint = 1; 																				// 1 point for regular card
				}
				// The combo bonus on the fifth trick changes playerPoint, so this call has to come
				// before the point is added to playerScore below.
				this.comboHandler(3);
				// Points go into the score only on the fifth trick. Earlier tricks just carry
				// playerPoint forward, and the loser's point is reset to 0.
				if (playerCounter == 5) { 					
	                gameState.addToPlayerScore(playerPoint);
					this.scoreAnimation(true);
					// pointsToWin > 0 means a game by points: play goes on until the winner's score
					// reaches pointsToWin. Otherwise the game is by rounds and ends once roundCount is down
					// to 1.
					if (gameState.pointsToWin > 0) {
						if (gameState.playerScore < gameState.pointsToWin) {
	                        gameState.setPlayHand(4);
							countedScore = true;
						} else {
							this.handleMatchEnd(0);
						}
					} else {
						if (gameState.roundCount > 1) {
	                        gameState.setPlayHand(4);
							countedScore = true;
						} else {
							this.handleMatchEnd(0);
						}
					}
				} else {
					// The player won an earlier trick and leads the next one. playHand 3 lets
					// isCardPlayable accept the player's card.
					gameState.setPlayHand(3);
				}
			}
			//AI RESULT
			if (card_opponent.equals(high_card[1])) { 							
				new StringBuilder(String.valueOf(tag)).append("compareCards()").toString();
				playerPoint = 0;
				// Seven Card Rule
				if (getCardRank(card_opponent) == 7) {
					if (opponentPoint == 1) { 
						opponentPoint = 2; //2 points for seven card
					} else {
						opponentPoint = opponentPoint + 2;	
					}
				} else {
					opponentPoint = 1; 																						// 1 point for regular card
				}
				this.comboHandler(4); 
				if (opponentCounter == 5) { 
                    gameState.addToOpponentScore(opponentPoint);
					this.scoreAnimation(true);
					if (gameState.pointsToWin > 0) {
						if (gameState.opponentScore < gameState.pointsToWin) {
	                        gameState.setPlayHand(3);
							countedScore = true;
						} else {
							this.handleMatchEnd(0);
						}
					} else {
						if (gameState.roundCount > 1) {
	                        gameState.setPlayHand(3);
							countedScore = true;
						} else {
							this.handleMatchEnd(0);
						}
					}
				} else {
					this.soundEffects.play(4, 1f);
	                // The opponent won an earlier trick and leads the next one. playHand 4 locks
	                // the player's cards until the opponent has played.
	                gameState.setPlayHand(4);
					this.computerAskCard();
				}
			}
	        new StringBuilder(String.valueOf(tag)).append("compareCards()").toString();
	        String info = "card_opponent: " + card_opponent + "; card_player: " + card_player + "; high card: " + high_card[1] + "; opponent_point: " + opponentPoint + "; player_point: " + playerPoint + "; opponent_score: " + gameState.opponentScore + "; player_score: " + gameState.playerScore  + "; playHand: " + gameState.playHand;
			// A game-ending trick leaves countedScore false, so handleMatchEnd runs without a
			// transition.
			if (countedScore == true) {
				this.gameTransition();
			}
		} catch ( Exception e) { e.printStackTrace(); }
	}

	// Waits before moving on to the next round
	private void gameTransition() {
		try {
			new StringBuilder(String.valueOf(tag)).append("gameTransition()").toString();
			// The flag is saved with the state, so a restore can start this 4 s pause again.
			this.transition = true;
            Handler blankScreen = new Handler();
			blankScreen.postDelayed(new HideMessageTask(this, blankScreen), 4000);
			new StringBuilder(String.valueOf(tag)).append("gameTransition()").toString();
		} catch ( Exception e) { e.printStackTrace(); }
	}

	private void scoreAnimation(boolean normal) {
		try {
			new StringBuilder(String.valueOf(tag)).append("scoreAnimation()").toString();
			// Only true animates the scores, so a restore can call this without replaying the
			// change.
			if (normal == true) { 
				UiUtils.animateScore(opponentScoreText, opponentPoint);
				UiUtils.animateScore(playerScoreText, playerPoint);
			}
			new StringBuilder(String.valueOf(tag)).append("scoreAnimation()").toString();
		}	catch ( Exception e) { e.printStackTrace(); }
	}

    // Combo handling: 3 when the player won the trick, 4 when the opponent did
    private void comboHandler(final int player) {
        try {
            new StringBuilder(String.valueOf(tag)).append("comboHandler()").toString();
        	String info = "start -> player combo: " + playerCombo + "; opponent combo: " + opponentCombo;
            boolean playerBreak = false;
            boolean opponentBreak = false;
            // Combo counters run from 0 to 5 within a match, and the first N icons of each combo
            // row are shown. The winner of the trick gains one and the loser drops one, never
            // going below 0.
            Animation comboTranslateDown = AnimationUtils.loadAnimation(this, R.anim.combo_scale_out);
            Animation comboTranslateUp = AnimationUtils.loadAnimation(this , R.anim.combo_scale_in);

            // Break Combo
            if (opponentCombo == 5 && player == 3) {
                // Break: the player won while the opponent had a full combo. Only the player's
                // breaks are counted in breakCount.
                playerCommentText.setText(R.string.comment_combo_break);
                soundEffects.play(9, 1f); // the player broke the opponent's full combo
                gameState.incrementBreakCount();
                playerBreak = true;
            }
            if (playerCombo == 5 && player == 4) {
                soundEffects.play(9, 1f);
                opponentCommentText.setText(R.string.comment_combo_break);
                opponentBreak = true;
            }

            // Add combo to the player that just succeeded
            if (player == 3) {
                playerCombo++;																				// increments the player combo
                ImageView combo = ((ImageView) playerFullCombo.getChildAt(playerCombo - 1));
                combo.setVisibility(android.view.View.VISIBLE);
                combo.startAnimation(comboTranslateUp);

                opponentCombo--;
                if (opponentCombo >= 0) {
                    ((ImageView) opponentFullCombo.getChildAt(opponentCombo)). startAnimation(comboTranslateDown);
                    comboTranslateDown.setAnimationListener(new OpponentComboListener(this));
                } else {
                    opponentCombo = 0;
                }
            } else {
                opponentCombo++;     																		// increments the opponent combo
                ImageView combo = ((ImageView) opponentFullCombo.getChildAt(opponentCombo - 1));
                combo.setVisibility(android.view.View.VISIBLE);
                combo.startAnimation(comboTranslateUp);

                playerCombo--;
                if (playerCombo >= 0) {
                    ((ImageView) playerFullCombo.getChildAt(playerCombo)). startAnimation(comboTranslateDown);
                    comboTranslateDown.setAnimationListener(new PlayerComboListener(this));
                } else {
                    playerCombo = 0;
                }
            }
            new StringBuilder(String.valueOf(tag)).append("comboHandler()").toString();
            info = "continue -> player combo: " + playerCombo + "; opponent combo: " + opponentCombo;
            // combo bonus on the last trick
            if (playerCounter == opponentCounter && opponentCounter == 5) {
                // The bonus applies only on the fifth trick. Combo 5 doubles the point, 4 adds 2,
                // 3 adds 1, and a break adds 1 more. Example: a final seven with playerPoint 1
                // gives 2, and with combo 4 it becomes 4.
                if (player == 3) {
                    switch (playerCombo) {
                        case 5: {
                            playerPoint = playerPoint + playerPoint;
                            playerCommentText.setText(R.string.comment_combo_sublime);
                            gameState.incrementSublimeCount();
                            break;
                        }
                        case 4: {
                            playerPoint = playerPoint + 2;
                            playerCommentText.setText(R.string.comment_combo_nice);
                            gameState.incrementNiceCount();
                            break;
                        }
                        case 3: {
                            playerPoint = playerPoint + 1;
                            playerCommentText.setText(R.string.comment_combo_good);
                            gameState.incrementGoodCount();
                            break;
                        }
                    }
                    if (playerBreak == true) {
                        playerPoint = playerPoint + 1;
                    }
                } else {
                    switch (opponentCombo) {
                        case 5: {
                            opponentPoint = opponentPoint + opponentPoint;
                            opponentCommentText.setText(R.string.comment_combo_sublime);
                            break;
                        }
                        case 4: {
                            opponentPoint = opponentPoint + 2;
                            opponentCommentText.setText(R.string.comment_combo_nice);
                            break;
                        }
                        case 3: {
                            opponentPoint = opponentPoint + 1;
                            opponentCommentText.setText(R.string.comment_combo_good);
                            break;
                        }
                    }
                    if (opponentBreak == true) {
                        opponentPoint = opponentPoint + 1;
                    }
                }
            	new StringBuilder(String.valueOf(tag)).append("comboHandler()").toString();
            	info = "player point: " + playerPoint + "; opponent point: " + opponentPoint;
            }
            prefsEditor.commit();
            new StringBuilder(String.valueOf(tag)).append("comboHandler()").toString();
            info =  "end -> player combo: " + playerCombo + "; opponent combo: " + opponentCombo;
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    // The opponent leads a card that the player has to answer
    final void computerAskCard() {
        // The AI reads the shared GameState, so it has to be given the current one before choosing
        // a card.
        opponentAi.setHand(this.gameState);
        opponentCardPosition = opponentAi.chooseAsk();
            
        new StringBuilder(String.valueOf(tag)).append("computerAskCard()").toString();
        String info = "playing card " + gameState.opponentCards[opponentCardPosition] + " at position: " + opponentCardPosition;
        
        // Found before the card image is drawn, so it points at the slot this card will take.
        ImageView dropArea = getEmptyPlaceForPlayedCard(4);
        try {
            askedCard = gameState.opponentCards[opponentCardPosition];
            opponentPlayedCard = askedCard; 
            gameState.opponentPlayedCards.add(opponentPlayedCard);
            // The player now has to answer the opponent's card.
            gameState.setPlayHand(3);																			// the player has to answer
            gameState.opponentCards[opponentCardPosition] = "0"; 																	// the card leaves the opponent's hand
            opponentCounter++;
        } catch ( Exception e) {
            e.printStackTrace(); 
        }
        // Time between choices
        Debouncer.getInstance().trigger();
        // starts the animation for the card drop
        handler.postDelayed(new SetCardImageTask(this, dropArea), (animationDelay));
        animationDelay = 700;
    }

	// Whether the player may play the card at cardIndex now
	private boolean isCardPlayable(final int cardIndex) {
        Debouncer debouncer = Debouncer.getInstance();
        boolean test = false; 
        // The first click while the debouncer is ready uses up that readiness and schedules a
        // reset after delayMs. Any click before the reset returns false. The readiness is used up
        // even if the card is then refused.
        if (debouncer.ready) {
            debouncer.ready = false;
            debouncer.handler.removeCallbacks(debouncer.resetTask);
            debouncer.handler.postDelayed(debouncer.resetTask, debouncer.delayMs);
            test = true;
        }
        if (test) {
            // A slot already played in this deal can't be played again.
            Iterator<Integer> It = playedSlots.iterator();
            while (It.hasNext()) {
                if (It.next().equals(cardIndex)) {
                    return false;
                }
            }
            // don't play during animations and sequence runnable
            if (isShowing) {
            	// isShowing covers the deal animation, so clicks are refused until it is cleared.
            	new StringBuilder(String.valueOf(tag)).append("isCardPlayable").toString();
                return false;
                // don't play while the opponent is to play
            } else if (gameState.playHand == 4) { 
                // playHand 4 means it is the opponent's turn to act.
                new StringBuilder(String.valueOf(tag)).append("isCardPlayable").toString();
                String lockedLog =  "card locked; playhand = " + gameState.playHand;
                return false;
                // already played this trick
            } else if (playerCounter > opponentCounter) {
            	// The player has already played in this trick and is waiting for the opponent's
            	// card.
            	new StringBuilder(String.valueOf(tag)).append("isCardPlayable").toString();
                return false;
                // the player leads
            } else if (playerCounter == opponentCounter) {
            	new StringBuilder(String.valueOf(tag)).append("isCardPlayable").toString();
                // Equal counters mean the player leads the trick, so any card may be played.
                playedSlots.add(cardIndex);
                return true;
                // don't play another suit while holding the asked suit
            } else if (getCardSuit(gameState.playerCards[cardIndex]) != getCardSuit(askedCard)) {
            	// A card of another suit is allowed only when no card in the hand matches the
            	// asked suit. Played slots hold "0", whose suit is 0, so they never block this.
            	for (int i = 0 ; i < gameState.playerCards.length  ; i++) {
            		if (getCardSuit(gameState.playerCards[i]) == getCardSuit(askedCard)) {
                        return false;
                    }
                }
                new StringBuilder(String.valueOf(tag)).append("isCardPlayable").toString();
                playedSlots.add(cardIndex);
                return true;
                // play otherwise
            } else {
                new StringBuilder(String.valueOf(tag)).append("isCardPlayable").toString();
                playedSlots.add(cardIndex);
                return true;
            }
        }
        return false;
    }

    // This is played when the opponent is responding
    final void computerRespondCard() {
        try {
        	opponentAi.setHand(this.gameState);
            opponentCardPosition = opponentAi.chooseResponse(askedCard);
                
            new StringBuilder(String.valueOf(tag)).append("computerAskCard()").toString();
            String info = "playing card " + gameState.opponentCards[opponentCardPosition] + " at position: " + opponentCardPosition;
            opponentPlayedCard = gameState.opponentCards[opponentCardPosition];
            gameState.opponentPlayedCards.add(opponentPlayedCard);
            gameState.opponentCards[opponentCardPosition] = "0"; 																// the card leaves the opponent's hand
            opponentCounter++;

            // Looked up before the card image is set, so the first empty opponent slot is the one
            // for this card.
            ImageView dropArea = getEmptyPlaceForPlayedCard(4); 																// the place for the card to drop
            // A played value that parses to 0 counts as the opponent being down. Each asked suit
            // is stored only once, as a single suit digit string.
            if (Integer.valueOf(opponentPlayedCard).intValue() == 0) {														// the opponent is down
            	new StringBuilder(String.valueOf(tag)).append("computerRespondCard").toString();
            	info = "opponent down; card: " + opponentPlayedCard;
                boolean exist = false;
                for (int i = 0; i < opponentDownTypes.size() ; i++) {
                    if (getCardSuit((String) opponentDownTypes.get(i)) == getCardSuit(askedCard)) {
                        exist = true;
                    	new StringBuilder(String.valueOf(tag)).append("computerRespondCard").toString();
                    	info =  "opponent down card type: " + getCardSuit(askedCard) + " already added";
    	                break;
                    }
                }
                if (!exist) {
                    opponentDownTypes.add(String.valueOf(getCardSuit(askedCard)));
        	    	new StringBuilder(String.valueOf(tag)).append("computerRespondCard").toString();
        	    	info =  "opponent down card type: " + getCardSuit(askedCard) + " added";
                }
            }
            // starts the animation showing the card thrown
            Debouncer.getInstance().trigger();
            // Drawing the card is delayed by 1000 ms the first time and 700 ms afterwards. The
            // delay never returns to 1000 while this activity exists.
            handler.postDelayed(new RevealCardTask(this, dropArea), (animationDelay));
            animationDelay = 700;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// Clears isShowing once the fifth dealt card is shown, so the hand can be played.
	static void finishCardAnimation(GameActivity activity) {
		activity.isShowing = false;
	}

	// Yes to "return to main?" in the back menu's dialog.
	final void confirmEndGame() {
		handleMatchEnd(1);
	}

	// 0: show the result after a delay; 1: back to the main menu
	void handleMatchEnd(int result) {
		// 0 shows the result screen after 5 s. 1 goes to the main menu and closes this activity.
		// Other values do nothing.
		switch (result) {
		case 0:
            Handler timer = new Handler();
            timer.postDelayed(new StartResultTask(this, timer), 5000);
			break;
		case 1:
			//main menu
			Intent params = new Intent(this, MainActivity.class);
			this.startActivity(params);
			this.finish();
			break;
		default:
			break;
		}
	}

	final void playCardSound() {
		try {
			soundEffects.play(1, 1f); // Card throw sound
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
