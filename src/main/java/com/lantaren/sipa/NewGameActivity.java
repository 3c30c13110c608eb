/*
 * Game setup screen where the player picks a scoring style (points or rounds), a target and a
 * difficulty level, then starts a game or returns the choice. Each radio box gets its own listener
 * class that is handed this activity, and the fields pointsStyle, points, rounds, level and
 * firstLayout are package-visible, as is applyRotation, so those classes can reach them. The
 * fields survive recreation through onSaveInstanceState, and onRestoreInstanceState re-checks the
 * matching boxes and panels from them. On play, it starts GameActivity, or, when the last game
 * action was Bluetooth, hands the choice back to its caller as a result.
 */
package com.lantaren.sipa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantaren.sipa.flip.FlipAnimation;
import com.lantaren.sipa.flip.FlipAnimationListener;
import com.lantaren.sipa.animation.RotationAxis;
import com.lantaren.sipa.classes.AppConfig;
import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.widgets.RadioBox;

public class NewGameActivity extends Activity implements View.OnClickListener {

    /**
     * Fetched in onResume rather than onCreate; onPause can use it because onResume always runs
     * before onPause.
     */
    private MusicPlayer musicPlayer;

    private View rootView;

    // Main layout objects
    private Button playButton;

    /**
     * Package-visible so the static applyRotation and the listener classes can reach both panels.
     */
    LinearLayout pointsLayout;
    LinearLayout roundsLayout;
    private LinearLayout levelLayout;

    // Radio buttons
    private RadioBox pointsStyleBox;
    private RadioBox roundsStyleBox;

    private RadioBox points12Box;
    private RadioBox points24Box;
    private RadioBox points48Box;

    private RadioBox rounds05Box;
    private RadioBox rounds10Box;
    private RadioBox rounds20Box;

    private RadioBox levelNormalBox;
    private RadioBox levelHardBox;
    private RadioBox levelInsaneBox;

    // Layout flags
    private boolean mainFlag = false;

    // Layout options
    boolean firstLayout = true;
    /**
     * Defaults are points style, 24 points, 10 rounds and level 1; on play only the value for the
     * active style is sent.
     */
    boolean pointsStyle = true;
    int points = 24;
    int rounds = 10;
    int level = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rootView = UiUtils.inflateWithFonts(R.layout.activity_newgame, this);
        setContentView(rootView);

        playButton = (Button) rootView.findViewById(R.id.newgame_button_play);
        playButton.setOnClickListener(this);

        pointsLayout = (LinearLayout) rootView.findViewById(R.id.newgame_linearlayout_points);
        roundsLayout = (LinearLayout) rootView.findViewById(R.id.newgame_linearlayout_rounds);
        levelLayout = (LinearLayout) rootView.findViewById(R.id.newgame_linearlayout_level);

        Intent intent = getIntent();

        // Only a Bluetooth mode extra hides the level row. The hidden row also changes how back
        // behaves, see onBackPressed.
        if(intent.hasExtra("mode")) {
            if ((GameAction) intent.getSerializableExtra("mode") == GameAction.BLUETOOTH) levelLayout.setVisibility(LinearLayout.GONE);
        }

        pointsStyleBox = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_points_style);
        pointsStyleBox.setOnClickListener(new NewGamePointsStyleListener(this));

        roundsStyleBox = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_rounds_style);
        roundsStyleBox.setOnClickListener(new NewGameRoundsStyleListener(this));

        rounds05Box = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_05rds);
        rounds05Box.setOnClickListener(new NewGameFiveClickListener(this));

        rounds10Box = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_10rds);
        rounds10Box.setOnClickListener(new NewGameTenClickListener(this));

        rounds20Box = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_20rds);
        rounds20Box.setOnClickListener(new NewGameRounds20Listener(this));

        points12Box = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_12);
        points12Box.setOnClickListener(new NewGameSize12Listener(this));

        points24Box = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_24);
        points24Box.setOnClickListener(new NewGameSize24Listener(this));

        points48Box = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_48);
        points48Box.setOnClickListener(new NewGameSize48Listener(this));

        levelNormalBox = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_level_normal);
        levelNormalBox.setOnClickListener(new NewGameLevel1Listener(this));

        levelHardBox = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_level_hard);
        levelHardBox.setOnClickListener(new NewGameLevel2Listener(this));

        levelInsaneBox = (RadioBox) rootView.findViewById(R.id.newgame_radiobox_level_insane);
        levelInsaneBox.setOnClickListener(new NewGameLevel3Listener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These six values are the only state the restore below reads; the panels and boxes are
        // rebuilt from them.
        outState.putBoolean("main", mainFlag);
        outState.putBoolean("isFirstLayout", firstLayout);
        outState.putBoolean("style_points", pointsStyle);
        outState.putInt("level", level);
        outState.putInt("points", points);
        outState.putInt("rounds", rounds);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Called after onCreate, so the views and listeners already exist when the boxes are
        // re-checked.
        mainFlag = savedInstanceState.getBoolean("main");
        firstLayout = savedInstanceState.getBoolean("isFirstLayout");

        pointsStyle = savedInstanceState.getBoolean("style_points");

        level = savedInstanceState.getInt("level");
        points = savedInstanceState.getInt("points");
        rounds = savedInstanceState.getInt("rounds");

        // The active panel is VISIBLE and the other INVISIBLE, so the hidden one still keeps its
        // layout space.
        if (pointsStyle) {

            pointsLayout.setVisibility(View.VISIBLE);
            roundsLayout.setVisibility(View.INVISIBLE);

            pointsStyleBox.setChecked(true);

        }
        else {

            pointsLayout.setVisibility(View.INVISIBLE);
            roundsLayout.setVisibility(View.VISIBLE);

            roundsStyleBox.setChecked(true);
        }

        // A value outside 1–3, 12/24/48 or 5/10/20 has no case, and that group's boxes stay as the
        // layout set them.
        switch (level) {
            case 1:
                levelNormalBox.setChecked(true);
                break;
            case 2:
                levelHardBox.setChecked(true);
                break;
            case 3:
                levelInsaneBox.setChecked(true);
                break;
        }

        switch (points) {
            case 12:
                points12Box.setChecked(true);
                break;
            case 24:
                points24Box.setChecked(true);
                break;
            case 48:
                points48Box.setChecked(true);
                break;
        }

        switch (rounds) {
            case 5:
                rounds05Box.setChecked(true);
                break;
            case 10:
                rounds10Box.setChecked(true);
                break;
            case 20:
                rounds20Box.setChecked(true);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // musicPlayer is already set here because onResume has run before any pause.
        if (musicPlayer.player.isPlaying()) musicPlayer.fadeOut();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        musicPlayer = MusicPlayer.getInstance();
        musicPlayer.resume();
    }

    @Override
    public void onBackPressed() {
        // 8 is View.GONE, so back works only while the level row is shown; when a Bluetooth mode
        // hid it, back does nothing. Otherwise a new MainActivity is started before this screen
        // closes.
        if (levelLayout.getVisibility() != 8) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {

        // The rotation maps to AppConfig.screenOrientation the same way as in ModeSelectActivity.
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        switch(rotation) {
            case Surface.ROTATION_90:
                AppConfig.screenOrientation = 0;
                break;
            case Surface.ROTATION_180:
                AppConfig.screenOrientation = 9;
                break;
            case Surface.ROTATION_270:
                AppConfig.screenOrientation = 8;
                break;
            default:
                AppConfig.screenOrientation = 1;
                break;
        }

        // Only the play button sends clicks here, since every radio box has its own listener; the
        // rotation is still recorded first.
        switch(view.getId()) {

            case R.id.newgame_button_play:

                // The branch depends on GameState's last action, not on the mode extra read in
                // onCreate.
                if (GameState.getInstance().lastAction != GameAction.BLUETOOTH) {

                    Intent intent = new Intent(this, GameActivity.class);
                    // The extra's key names the style and carries that style's value. For example,
                    // rounds style with rounds at 20 sends "rounds"=20, and no points extra is
                    // sent.
                    intent.putExtra(pointsStyle ? "points" : "rounds", pointsStyle ? points : rounds);
                    intent.putExtra("level", level);

                    startActivity(intent);
                }
                else {

                    // For Bluetooth, the choice goes back to the caller with RESULT_OK, and the
                    // level is left out.
                    Intent intent = new Intent();
                    intent.putExtra(pointsStyle ? "points" : "rounds", pointsStyle ? points : rounds);

                    setResult(RESULT_OK, intent);
                }

                // Reached in both branches, so the screen always closes after play.
                finish();

            break;
        }
    }

    // Flips the visible options layout (points or rounds) around the X axis
    static void applyRotation(NewGameActivity activity, float degrees) {
        // The pivot is taken from pointsLayout even when roundsLayout is the one animated. For
        // example, a 400×200 layout pivots at (200, 100).
        float centerX = activity.pointsLayout.getWidth() / 2.0F;
        float centerY = activity.pointsLayout.getHeight() / 2.0F;
        FlipAnimation rotation = new FlipAnimation(0.0F, degrees, centerX, centerY, RotationAxis.X);
        rotation.setDuration(500L);
        // fillAfter keeps the final rotation on screen after the 500 ms run ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener gets firstLayout's value at this moment, both panels and the same axis as
        // the animation.
        rotation.setAnimationListener(new FlipAnimationListener(activity.firstLayout, activity.pointsLayout, activity.roundsLayout, RotationAxis.X));
        // firstLayout picks the panel that starts animating: true animates the points panel, false
        // the rounds panel.
        if (activity.firstLayout) {
            activity.pointsLayout.startAnimation(rotation);
        } else {
            activity.roundsLayout.startAnimation(rotation);
        }
    }
}
