package com.lantaren.sipa.multiplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.R;
import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.AvatarRepository;
import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.SignatureRepository;
import com.lantaren.sipa.classes.SoundEffectsPlayer;
import com.lantaren.sipa.classes.TitleManager;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.stats.MatchSession;
import com.lantaren.sipa.stats.PlayerSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * End-of-match screen. It computes the match points, shows each bonus, and adds the result to the
 * stored profile stats once.
 */
public class MultiResultActivity extends Activity {
    private TextView opponentNameView, opponentScoreView, playerNameView, playerScoreView, scoreDifferenceView,
            totalPointsView, titleView;
    private TextView sublimeBonusView, niceBonusView, goodBonusView, breakBonusView, levelBonusView;
    private TextView sublimeCountView, niceCountView, goodCountView, breakCountView, levelCountView;
    private TextView roundBonusView, roundCountView;
    private TextView resultView;
    private ImageButton closeButton;
    private LinearLayout statsLayout;
    private ImageView winnerAvatar, syncIcon;
    private Handler handler;
    /**
     * Counts the creations of this screen, kept across recreation. The result sound plays only
     * while this is 0 or below.
     */
    private int viewCount;
    private MatchSession playerInfo;
    private PlayerSession playerProfile;
    private GameState gameState;
    private boolean statsSent = false;
    /**
     * Guards the profile write. It is saved in the bundle and read before populateResults.
     */
    private boolean statsSaved = false;
    // Additive final vars
    private final String logTag = "MultiResultActivity: ";
    /**
     * Points per hit type, multiplied by the counts in GameState.
     */
    private final int sublimePoints = 4;
    private final int nicePoints = 3;
    private final int goodPoints = 1;
    private final int breakPoints = 2;
    private final int roundBonusPoints = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.inflateWithFonts(R.layout.activity_multi_result, this));

        // Initializations
        handler = new Handler();
        closeButton = (ImageButton) findViewById(R.id.result_imagebutton_close);
        breakBonusView = (TextView) findViewById(R.id.result_textview_break_bonus);
        breakCountView = (TextView) findViewById(R.id.result_textview_break_count);
        goodBonusView = (TextView) findViewById(R.id.result_textview_good_bonus);
        goodCountView = (TextView) findViewById(R.id.result_textview_good_count);
        niceBonusView = (TextView) findViewById(R.id.result_textview_nice_bonus);
        niceCountView = (TextView) findViewById(R.id.result_textview_nice_count);
        sublimeBonusView = (TextView) findViewById(R.id.result_textview_sublime_bonus);
        sublimeCountView = (TextView) findViewById(R.id.result_textview_sublime_count);
        opponentNameView = (TextView) findViewById(R.id.result_textview_opponent_username);
        opponentScoreView = (TextView) findViewById(R.id.result_textview_opponent_score);
        playerNameView = (TextView) findViewById(R.id.result_textview_player_username);
        playerScoreView = (TextView) findViewById(R.id.result_textview_player_score);
        scoreDifferenceView = (TextView) findViewById(R.id.result_textview_score_difference);
        resultView = (TextView) findViewById(R.id.result_textview_result);
        totalPointsView = (TextView) findViewById(R.id.result_textview_total_points);
        titleView = (TextView) findViewById(R.id.result_textview_title);
        roundBonusView = (TextView) findViewById(R.id.result_textview_round_bonus);
        roundCountView = (TextView) findViewById(R.id.result_textview_round_count);
        levelCountView = (TextView) findViewById(R.id.result_textview_level_count);
        levelBonusView = (TextView) findViewById(R.id.result_textview_level_bonus);
        winnerAvatar = (ImageView) findViewById(R.id.result_imageview_winner_avatar);
        syncIcon = (ImageView) findViewById(R.id.result_imageview_sync);

        closeButton.setOnClickListener(new FinishOnClickListener(this));

        // Initialize layout reference
        statsLayout = (LinearLayout) findViewById(R.id.result_linearlayout_stats);

        // Singletons
        playerInfo = MatchSession.getInstance();

        // Contexts are set before populateResults, which uses these classes' static lookups.
        TitleManager.getInstance();
        TitleManager.setContext(this);
        SignatureRepository.getInstance();
        SignatureRepository.setContext(this);
        AvatarRepository.getInstance();
        AvatarRepository.setContext(MultiResultActivity.this);
        playerProfile = PlayerSession.getInstance();
        gameState = GameState.getInstance();

        // A recreated screen added the result and played its sound already; onRestoreInstanceState
        // comes too late.
        if (savedInstanceState != null) {
            statsSaved = savedInstanceState.getBoolean("stats_saved");
            viewCount = savedInstanceState.getInt("views");
        }
        populateResults();
        viewCount++;
    }// EOF onCreate()

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("views", viewCount);
        savedInstanceState.putBoolean("stats_sent", statsSent);
        savedInstanceState.putBoolean("stats_saved", statsSaved);
        super.onSaveInstanceState(savedInstanceState);
    }// EOF onSaveInstanceState()

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        statsSent = savedInstanceState.getBoolean("stats_sent");
    }// EOF onRestoreInstanceState()

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the row slides still pending
        handler.removeCallbacksAndMessages(null);
    }// EOF onDestroy()

    @Override
    public void finish() {
        // Callers receive "init" = "ok" on every exit.
        Intent it = new Intent();
        it.putExtra("init", "ok");
        setResult(RESULT_OK, it); // Used when finishing
        super.finish();
    }

    // /////////////////////////////////////////////////////////////////////////////////////
    private void populateResults() {
        // All game results go to JSON
        Integer tempStats[] = new Integer[3]; // Local var
        // tempStats holds [0] won, [1] lost (one of them 1), and [2] points added to "_localexp".
        boolean winner = false;

        // The sync icon is shown only for online games.
        if (gameState.lastAction == GameAction.ONLINE) {
            opponentNameView.setText(playerInfo.name);
        } else {
            syncIcon.setVisibility(View.GONE);
        }

        playerNameView.setText(playerProfile.name);
        opponentNameView.setText(playerInfo.name);

        // Determine game winner and update avatar and views
        if (gameState.playerScore > gameState.opponentScore) {
            // Local player wins
            winner = true;
            // playerScore is the local score and opponentScore the opponent's. A tie falls to the losing
            // branch.
            resultView.setText(R.string.result_winner);
            scoreDifferenceView.setTextColor(getResources().getColor(R.color.generic_green));
            // Build the stats
            tempStats[0] = 1;
            tempStats[1] = 0;
            // Display player avatar
            AvatarRepository.getInstance();
            winnerAvatar.setImageResource(AvatarRepository.getAvatarResource(playerProfile.avatarNumber));
            // Play the result sound on the first view only
            if (viewCount <= 0) {
                SoundEffectsPlayer.getInstance().play(7, 1.0f);
            }
        } else {
            // Local player loses
            resultView.setText(R.string.result_loser);
            scoreDifferenceView.setTextColor(getResources().getColor(R.color.generic_red));
            // Build the stats
            tempStats[0] = 0;
            tempStats[1] = 1;
            // Display opponent avatar
            AvatarRepository.getInstance();
            winnerAvatar.setImageResource(AvatarRepository.getAvatarResource(playerInfo.avatarNumber));
            // Play the result sound on the first view only
            if (viewCount <= 0) {
                SoundEffectsPlayer.getInstance().play(8, 1.0f);
            }
        }

        // Hide the LinearLayout children
        for (int k = 0; k < statsLayout.getChildCount(); k++) {
            // Rows start invisible so animateRows can slide them in.
            if (statsLayout.getChildAt(k) instanceof RelativeLayout) {
                statsLayout.getChildAt(k).setVisibility(View.INVISIBLE);
            }
        }

        // Assign and calculate all values
        int totalSublime, totalNice, totalGood, totalBreak, levelBonus, totalRoundsBonus, totalPoints, totalScore, playerLevel, titleLevel, serverPoints;
        // With sublimeCount=2, niceCount=1, goodCount=3 and breakCount=1, the score is 8+3+3+2 = 16.
        totalSublime = gameState.sublimeCount * sublimePoints;
        totalNice = gameState.niceCount * nicePoints;
        totalGood = gameState.goodCount * goodPoints;
        totalBreak = gameState.breakCount * breakPoints;
        totalScore = totalSublime + totalNice + totalGood + totalBreak;
        // Check for rounds bonus
        totalRoundsBonus = 0;
        // Only wins by points (gameStyle 1) get the round bonus. Integer division runs first:
        // roundCount=5 gives (12/5)*16 = 32, roundCount>12 gives 0, and roundCount=0 throws
        // ArithmeticException.
        if (gameState.gameStyle == 1 && winner == true) {
            // Scale the score by the round count
            totalRoundsBonus = ((roundBonusPoints / gameState.roundCount) * totalScore);
        }
        // Level of the opponent's current title
        TitleManager.getInstance();
        if (gameState.lastAction == GameAction.ONLINE) {
            // titleLevel comes from the opponent's points for the current mode.
            titleLevel = TitleManager.getLevelOfTitle(TitleManager.getTitle(playerInfo.onlineExpired));
        } else {
            titleLevel = TitleManager.getLevelOfTitle(TitleManager.getTitle(playerInfo.localExpired));
        }
        // Assign the level from the game modality
        if (gameState.lastAction == GameAction.ONLINE) {
            // playerLevel is a divisor below, so a level of 0 throws ArithmeticException.
            playerLevel = TitleManager.getLevelForPoints(playerProfile.onlineExpired);
        } else {
            playerLevel = TitleManager.getLevelForPoints(playerProfile.localExpired);
        }
        // Save level bonus value
        if (winner == false) {
            // Integer division throughout. With titleLevel 5 and playerLevel 2, a win gives 5/2 =
            // 2 and a loss gives 5/(2*3) = 0.
            totalPoints = 3;
            // A third of the points
            levelBonus = (titleLevel / (playerLevel * totalPoints));
        } else {
            levelBonus = (titleLevel / playerLevel);
        }
        // Increase the points value
        totalScore += (totalRoundsBonus + levelBonus);
        // totalPoints is reused next as playerScore - opponentScore. It is negative on a loss and lowers
        // totalScore.
        // Add score difference
        totalPoints = gameState.playerScore - gameState.opponentScore;
        // Increase the value again
        totalScore += totalPoints;
        // Points used for the displayed title
        if (gameState.lastAction == GameAction.ONLINE) {
            // An online title uses the stored onlineExpired only. A local title adds this match's
            // score.
            serverPoints = playerProfile.onlineExpired;
        } else {
            serverPoints = playerProfile.localExpired + totalScore;
        }
        // Update scores
        opponentScoreView.setText(String.valueOf(gameState.opponentScore));
        playerScoreView.setText(String.valueOf(gameState.playerScore));
        scoreDifferenceView.setText(String.valueOf(totalPoints));
        // Update counts
        sublimeCountView.setText(String.valueOf(gameState.sublimeCount));
        niceCountView.setText(String.valueOf(gameState.niceCount));
        goodCountView.setText(String.valueOf(gameState.goodCount));
        breakCountView.setText(String.valueOf(gameState.breakCount));
        // The round count shows only for wins by points and "-" for a game by rounds or a loss. A win
        // in any other style leaves the view's text unchanged.
        if (gameState.gameStyle == 1 && winner == true) {
            roundCountView.setText(String.valueOf(gameState.roundCount));
        } else if (gameState.gameStyle == 2 || winner == false) {
            roundCountView.setText("-");
        }
        levelCountView.setText(String.valueOf(titleLevel));
        titleView.setText(TitleManager.getTitle(serverPoints));
        // Update bonus
        sublimeBonusView.setText("+" + String.valueOf(totalSublime));
        // Each bonus turns green only when it is non-zero.
        if (gameState.sublimeCount != 0) {
            sublimeBonusView.setTextColor(getResources().getColor(R.color.generic_green));
        }
        niceBonusView.setText("+" + String.valueOf(totalNice));
        if (gameState.niceCount != 0) {
            niceBonusView.setTextColor(getResources().getColor(R.color.generic_green));
        }
        goodBonusView.setText("+" + String.valueOf(totalGood));
        if (gameState.goodCount != 0) {
            goodBonusView.setTextColor(getResources().getColor(R.color.generic_green));
        }
        breakBonusView.setText("+" + String.valueOf(totalBreak));
        if (gameState.breakCount != 0) {
            breakBonusView.setTextColor(getResources().getColor(R.color.generic_green));
        }
        levelBonusView.setText("+" + String.valueOf(levelBonus));
        if (levelBonus != 0) {
            levelBonusView.setTextColor(getResources().getColor(R.color.generic_green));
        }
        roundBonusView.setText("+" + String.valueOf(totalRoundsBonus));
        if (totalRoundsBonus != 0) {
            roundBonusView.setTextColor(getResources().getColor(R.color.generic_green));
        }
        totalPointsView.setText(String.valueOf(totalScore));
        // A negative total is shown in red, then clamped to 0, so the stored "_localexp" never
        // decreases from one match.
        if (totalScore > 0) {
            totalPointsView.setTextColor(getResources().getColor(R.color.generic_green));
        } else if (totalScore < 0) {
            totalPointsView.setTextColor(getResources().getColor(R.color.generic_red));
            totalScore = 0;
        }

        // Animate the rows
        animateRows();

        // Save stats
        tempStats[2] = totalScore;

        // Add the result to the stored profile stats
        if (statsSaved == false && !AppConfig.cardFolder.equals("no_profile")) {
            // Skipped when the profile folder is "no_profile" or stats are already saved. Missing
            // keys count from 0. A JSONException or a failed write leaves statsSaved false.
            try {
                JSONObject temp = new JSONObject(UiUtils.readFile(MultiResultActivity.this, AppConfig.cardFolder));
                int get_localexp, get_locallost, get_localwon;

                if (temp.has("_localexp")) {
                    get_localexp = temp.getInt("_localexp");
                } else {
                    get_localexp = 0;
                }

                if (temp.has("_locallost")) {
                    get_locallost = temp.getInt("_locallost");
                } else {
                    get_locallost = 0;
                }

                if (temp.has("_localwon")) {
                    get_localwon = temp.getInt("_localwon");
                } else {
                    get_localwon = 0;
                }
                temp.put("_localexp", get_localexp + tempStats[2]);
                temp.put("_locallost", get_locallost + tempStats[1]);
                temp.put("_localwon", get_localwon + tempStats[0]);
                statsSaved = UiUtils.writeFile(MultiResultActivity.this, AppConfig.cardFolder, temp.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }// EOF populateResults()

    private void animateRows() {
        // Animate the rows
        int delyy = 300;
        for (int i = 0; i < statsLayout.getChildCount(); i++) {
            if (statsLayout.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout temp_row = (RelativeLayout) statsLayout.getChildAt(i);
                handler.postDelayed(new SlideInLayoutRunnable(this, temp_row), delyy);

                delyy += 300;
            }
        }
    }// EOF animateRows()

}// EOF MultiResultActivity.class
