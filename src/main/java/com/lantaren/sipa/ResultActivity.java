/*
 * Shows the end-of-game summary from the GameState singleton: scores, hit counts and the bonus
 * points they earn, with the stat rows sliding in one after another. All the work happens in
 * onResume. It decides win or loss, computes the points, fills the views, starts the reveal and
 * adds won, lost and points to the local profile JSON. viewCount and profileSaved survive
 * recreation through the instance state, so the result sound, row hiding and profile write do not
 * repeat. Back opens a replay-or-menu dialog, and finish always launches the next screen before
 * closing.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.SoundEffectsPlayer;
import com.lantaren.sipa.classes.TitleManager;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertBuilder;
import com.lantaren.sipa.stats.PlayerSession;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity
{
	private MusicPlayer musicPlayer;
	private GameState gameStats;
	private ImageButton closeButton;
	private TextView opponentScoreView;
	private TextView playerScoreView;
	private TextView scoreDifferenceView;
	private TextView sublimeCountView;
	private TextView sublimeBonusView;
	private TextView niceCountView;
	private TextView niceBonusView;
	private TextView goodCountView;
	private TextView goodBonusView;
	private TextView breakCountView;
	private TextView breakBonusView;
	private TextView roundCountView;
	private TextView roundBonusView;
	private TextView levelCountView;
	private TextView levelBonusView;
	private TextView resultView;
	private TextView totalPointsView;
	private LinearLayout statsLayout;
	private LinearLayout speechLayout;
	private PlayerSession dataCache;
	private Handler handler;
	
	public final String tag = this.getClass().getSimpleName() + ": ";
	
	/**
	 * Read by finish: true leads to a new game, false to the main menu. It is package-visible, so
	 * other classes in this package can set it.
	 */
	boolean startNewGame = false;
	/**
	 * Index of the last stats row handed to the slide-in animation. It is kept in the instance
	 * state, so a recreated screen neither replays the result sound nor hides rows again.
	 */
	private int viewCount = 0;
	/**
	 * Also kept in the instance state, so this game's totals are added to the profile at most once
	 * across recreation.
	 */
	private boolean profileSaved = false;
	
	// constants
	private final int sublimeMultiplier = 4;
	private final int niceMultiplier = 3;
	private final int goodMultiplier = 1;
	private final int breakMultiplier = 2;
	/**
	 * revealStats only schedules rows while viewCount is below this.
	 */
	private final int maxViews = 12;
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.inflateWithFonts(R.layout.activity_result, this));
        
        this.handler = new Handler();
    	this.gameStats = GameState.getInstance();
    	this.dataCache = PlayerSession.getInstance();
        
        this.closeButton = (ImageButton) findViewById(R.id.result_imagebutton_close);
        this.breakBonusView = (TextView) findViewById(R.id.result_textview_break_bonus);
        this.breakCountView = (TextView) findViewById(R.id.result_textview_break_count);
        this.goodBonusView = (TextView) findViewById(R.id.result_textview_good_bonus);
        this.goodCountView = (TextView) findViewById(R.id.result_textview_good_count);
        this.niceBonusView = (TextView) findViewById(R.id.result_textview_nice_bonus);
        this.niceCountView = (TextView) findViewById(R.id.result_textview_nice_count);
        this.sublimeBonusView = (TextView) findViewById(R.id.result_textview_sublime_bonus);
        this.sublimeCountView = (TextView) findViewById(R.id.result_textview_sublime_count);
        this.opponentScoreView = (TextView) findViewById(R.id.result_textview_opponent_score);
        this.playerScoreView = (TextView) findViewById(R.id.result_textview_player_score);
        this.scoreDifferenceView = (TextView) findViewById(R.id.result_textview_score_difference);
        this.resultView = (TextView) findViewById(R.id.result_textview_result);
        this.totalPointsView = (TextView) findViewById(R.id.result_textview_total_points);
        this.roundBonusView = (TextView) findViewById(R.id.result_textview_round_bonus);
        this.roundCountView = (TextView) findViewById(R.id.result_textview_round_count);
        this.levelCountView = (TextView) findViewById(R.id.result_textview_level_count);
        this.levelBonusView = (TextView) findViewById(R.id.result_textview_level_bonus);
        
        this.closeButton.setOnClickListener(new ResultActionsListener(this));
        this.statsLayout = (LinearLayout) findViewById(R.id.result_linearlayout_stats);
        this.speechLayout = (LinearLayout) findViewById(R.id.result_linearlayout_speech);
        
        TitleManager.getInstance();
        TitleManager.setContext(this);
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (this.musicPlayer.player.isPlaying())
			this.musicPlayer.fadeOut();
	}
	
	@Override
	synchronized public void onResume()
	{
		super.onResume();
		
		// onPause uses this assignment, and the lifecycle runs onResume before onPause.
		this.musicPlayer = MusicPlayer.getInstance();
		this.musicPlayer.resume();
		
		// game data
		int scoreDifference;
		int won = 0;
		int lost = 0;
		boolean win = false;
		
		// A tie falls to the else branch and counts as a loss: lost = 1, red colour and the losing
		// sound.
		if (this.gameStats.playerScore > this.gameStats.opponentScore)
		{
			won = 1;
			win = true;
			this.resultView.setText(R.string.result_you_won_android_speech);
			this.scoreDifferenceView.setTextColor(this.getResources().getColor(R.color.generic_green));
			this.speechLayout.setBackgroundResource(R.drawable.nine_result_loser);
			
			// Plays only while viewCount is still 0, before revealStats has advanced it. Because
			// viewCount is restored from the instance state, a recreated screen does not replay
			// the sound once rows were revealed.
			if (this.viewCount <= 0)
			{
				SoundEffectsPlayer.getInstance().play(7, 1.0f);
			}
			
		}
		else
		{
			lost = 1;
			this.resultView.setText(R.string.result_you_lost_android_speech);
			this.scoreDifferenceView.setTextColor(this.getResources().getColor(R.color.generic_red));
			this.speechLayout.setBackgroundResource(R.drawable.nine_result_winner);
			
			if (this.viewCount <= 0)
			{
				SoundEffectsPlayer.getInstance().play(8, 1.0f);
			}
			
		}
		
		// hide the stat rows after the current one until they are revealed
		for (int i = viewCount + 1; i < this.statsLayout.getChildCount(); i++)
		{
			// Only RelativeLayout children are stat rows; other children keep their visibility.
			// The row at index viewCount itself is left as it is.
			if (this.statsLayout.getChildAt(i) instanceof RelativeLayout)
			{
				this.statsLayout.getChildAt(i).setVisibility(RelativeLayout.INVISIBLE);
			}
		}
		
		// points
		int sublimeBonus = this.gameStats.sublimeCount * sublimeMultiplier;
		int niceBonus = this.gameStats.niceCount * niceMultiplier;
		int goodBonus = this.gameStats.goodCount * goodMultiplier;
		int breakBonus = this.gameStats.breakCount * breakMultiplier;
		
		// Base points, for example 2 sublime, 1 nice, 3 good and 1 break: 2*4 + 1*3 + 3*1 + 1*2 =
		// 16.
		int totalPoints = sublimeBonus + niceBonus + goodBonus + breakBonus;
		String totalA = "total 1: " + totalPoints;
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Stays 1 only when the intent has no extras. With extras but no 'level' key,
		// Bundle.getInt returns 0 and the level bonus becomes 0.
		int level = 1;
		if (bundle != null)
		{
			level = bundle.getInt("level");
		}
		
		int roundBonus = 0;
		int levelBonus = 0;
		String styleLog = "game style: " + this.gameStats.gameStyle;
		
		// Round bonus only for a win in game style 1. Integer division makes 12 / roundCount fall
		// in steps: 5 rounds give 2, 10 give 1, and more than 12 give 0. With 16 base points and 5
		// rounds the bonus is 2 * 16 = 32.
		if (this.gameStats.gameStyle == 1 && (win))
		{
			roundBonus = (12 / this.gameStats.roundCount) * (totalPoints);
		}
		
		// The level bonus is 10 per level for a win and 5 for a loss, so level 3 gives 30 or 15.
		if (win)
		{
			levelBonus = level * 10;
		}
		else
		{
			levelBonus = level * 5;
		}
		
		totalPoints = totalPoints + roundBonus + levelBonus;
		
		String totalB = "total 2: " + totalPoints;
		
		// The score difference is added last and can be negative. Continuing the example, a 40 to
		// 25 win adds 15, so 16 + 32 + 30 + 15 = 93.
		scoreDifference = this.gameStats.playerScore - this.gameStats.opponentScore;
		totalPoints = totalPoints + scoreDifference;
		
		String totalC = "total 3: " + totalPoints;
		
		// populate
		this.opponentScoreView.setText(String.valueOf(this.gameStats.opponentScore));
		this.playerScoreView.setText(String.valueOf(this.gameStats.playerScore));
		this.scoreDifferenceView.setText(String.valueOf(scoreDifference));
		this.sublimeCountView.setText(String.valueOf(this.gameStats.sublimeCount));
		this.niceCountView.setText(String.valueOf(this.gameStats.niceCount));
		this.goodCountView.setText(String.valueOf(this.gameStats.goodCount));
		this.breakCountView.setText(String.valueOf(this.gameStats.breakCount));
		
		// A win in a style other than 1 or 2 matches neither branch and leaves the round count
		// text as the layout set it.
		if (this.gameStats.gameStyle == 1 && (win))
		{
			this.roundCountView.setText(String.valueOf(this.gameStats.roundCount));
		}
		else if (this.gameStats.gameStyle == 2 || !(win))
		{
			this.roundCountView.setText("-");
		}
		
		this.levelCountView.setText(String.valueOf(level));
		
		// Each bonus is always shown with a plus sign, and it turns green when its count is
		// non-zero.
		this.sublimeBonusView.setText("+" + sublimeBonus);
		if (this.gameStats.sublimeCount != 0)
		{
			this.sublimeBonusView.setTextColor(this.getResources().getColor(R.color.generic_green));
		}
		
		this.niceBonusView.setText("+" + niceBonus);
		if (this.gameStats.niceCount != 0)
		{
			this.niceBonusView.setTextColor(this.getResources().getColor(R.color.generic_green));
		}
		
		this.goodBonusView.setText("+" + goodBonus);
		if (this.gameStats.goodCount != 0)
		{
			this.goodBonusView.setTextColor(this.getResources().getColor(R.color.generic_green));
		}
		
		this.breakBonusView.setText("+" + breakBonus);
		if (this.gameStats.breakCount != 0)
		{
			this.breakBonusView.setTextColor(this.getResources().getColor(R.color.generic_green));
		}
		
		this.levelBonusView.setText("+" + levelBonus);
		if (levelBonus != 0)
		{
			this.levelBonusView.setTextColor(this.getResources().getColor(R.color.generic_green));
		}
		
		this.roundBonusView.setText("+" + roundBonus);
		if (roundBonus != 0)
		{
			this.roundBonusView.setTextColor(this.getResources().getColor(R.color.generic_green));
		}
		
		this.totalPointsView.setText(String.valueOf(totalPoints));
		if (totalPoints > 0)
		{
			this.totalPointsView.setTextColor(this.getResources().getColor(R.color.generic_green));
		}
		else if (totalPoints < 0)
		{
			this.totalPointsView.setTextColor(this.getResources().getColor(R.color.generic_red));
			// Clamped after being displayed: the screen shows the negative total in red, but the
			// profile receives 0 points from this game.
			totalPoints = 0;
		}
		
		// animate stats
		this.revealStats();
		
		// update profile
		Integer[] deltas = {won, lost, totalPoints};
		
		// deltas holds won, lost and the clamped points, in that order. The write is skipped once
		// profileSaved is true, or when cardFolder holds the "no_profile" marker.
		if (!this.profileSaved && !AppConfig.cardFolder.equals("no_profile"))
		{
			String fileName = AppConfig.cardFolder;
			String data = UiUtils.readFile(this, fileName);
			
			try 
			{
				JSONObject json = new JSONObject(data);
				
				int oldExp = 0;
				int oldLost = 0;
				int oldWon = 0;
				
				if (json.has(this.dataCache.localExpKey))
				{
					oldExp = json.getInt(this.dataCache.localExpKey);
				}
				
				if (json.has(this.dataCache.localLostKey))
				{
					oldLost = json.getInt(this.dataCache.localLostKey);
				}
				
				if (json.has(this.dataCache.localWonKey))
				{
					oldWon = json.getInt(this.dataCache.localWonKey);
				}
				
				// Keys missing from the file count as 0, so the stored value is then just the
				// delta.
				json.put(this.dataCache.localExpKey, oldExp + deltas[2]);
				json.put(this.dataCache.localLostKey, oldLost + deltas[1]);
				json.put(this.dataCache.localWonKey, oldWon + deltas[0]);
				
				// Set only after a successful write. A JSON or I/O error leaves it false, so the
				// next resume tries again.
				this.profileSaved = UiUtils.writeFile(this, fileName, json.toString());
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		String beforeMessage = this.tag + "onSaveInstanceState";
		
		savedInstanceState.putInt("views", this.viewCount);
		savedInstanceState.putBoolean("profile_saved", this.profileSaved);
		
		super.onSaveInstanceState(savedInstanceState);
		
		String afterMessage = this.tag + "onSaveInstanceState";
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		String beforeMessage = this.tag + "onRestoreInstanceState";
		
		super.onRestoreInstanceState(savedInstanceState);
		
		// onRestoreInstanceState runs before onResume, so these restored values are in place when
		// onResume builds the screen.
		this.viewCount = savedInstanceState.getInt("views");
		this.profileSaved = savedInstanceState.getBoolean("profile_saved");
		
		String afterMessage = this.tag + "onRestoreInstanceState";
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back does not leave directly. The dialog offers replay or main menu through
		// ResultReplayFinish and ResultMainFinish.
		AlertBuilder alert = new AlertBuilder(this.getApplicationContext());
		alert.setMessageResId(R.string.dialog_result_actions);
		alert.setPositiveButton(R.string.button_replay, new ResultReplayFinish(this));
		alert.setNegativeButton(R.string.button_main, new ResultMainFinish(this));
		alert.show();
	}
	
	@Override
	public void finish()
	{
		// Every finish, however it is triggered, opens the next screen before closing this one:
		// NewGameActivity when startNewGame is true, MainActivity otherwise.
		Intent intent;
		
		if (this.startNewGame)
		{
			intent = new Intent(this, NewGameActivity.class);
			this.startActivity(intent);
		}
		else
		{
			intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
		}
		
		super.finish();
	}
	
	/**
	 * Schedules a slide-in for each RelativeLayout child from viewCount onward, 300 ms apart and
	 * starting at 300 ms (300, 600, 900, ...). Other children are skipped and add no delay.
	 * viewCount ends at the last child index, and onResume later uses it to decide which rows to
	 * hide.
	 */
	private void revealStats()
	{
		String viewsMessage = "views: " + this.viewCount;
		
		if (this.viewCount < this.maxViews)
		{
			int j = 300;
			
			for (int i = this.viewCount; i < this.statsLayout.getChildCount(); i++)
			{
				// Advanced as rows are scheduled, not as they finish animating, so a screen
				// recreated mid-animation hides none of the rows after it.
				this.viewCount = i;
				
				if (this.statsLayout.getChildAt(i) instanceof RelativeLayout)
				{
					final RelativeLayout child = (RelativeLayout) this.statsLayout.getChildAt(i);
					
					this.handler.postDelayed(new ResultSlideInRunnable(this, child), j);
					
					j += 300;
				}
			}
		}
	}
}
