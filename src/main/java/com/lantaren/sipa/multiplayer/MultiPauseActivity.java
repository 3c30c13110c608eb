/*
 * Shows the pause menu during a multiplayer match and reports the user's choice back to the caller
 * through the result intent. Choices that leave the screen set pendingAction before finish(),
 * which packs it under the "pause" extra, while rules and sounds open other screens and keep this
 * one open. For its whole life the screen observes the shared MessageList and closes itself when
 * PauseMessageRunnable finds a message with what 4. Button availability depends on
 * MatchSession.active, the last GameAction and the Bluetooth timeout timer, all read once in
 * onCreate.
 */
package com.lantaren.sipa.multiplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lantaren.sipa.HelpActivity;
import com.lantaren.sipa.R;
import com.lantaren.sipa.SoundsActivity;
import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.classes.GameState;
import com.lantaren.sipa.classes.MessageList;
import com.lantaren.sipa.classes.TimeoutTimer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.dialogs.AlertBuilder;
import com.lantaren.sipa.dialogs.DialogState;
import com.lantaren.sipa.stats.MatchSession;

import java.util.Observable;
import java.util.Observer;

public class MultiPauseActivity extends Activity implements View.OnClickListener, Observer {
    MessageList messageBus;
    GameState gameState;
    private MatchSession playerInfo;
    private Button soundsButton, stopButton, rulesButton, playersButton, discoverableButton;
    private ImageButton closeButton;
    private LinearLayout bluetoothLayout;
    /**
     * Stays NONE when the close button is used, so the caller gets NONE for a plain resume.
     */
    GameAction pendingAction = GameAction.NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UiUtils.inflateWithFonts(R.layout.activity_multi_pause, this));

        // Observer
        messageBus = MessageList.getInstance();
        // Paired with deleteObserver in onDestroy, so notifications keep arriving even while other
        // screens cover this one.
        messageBus.addObserver(this);

        playerInfo = MatchSession.getInstance();
        gameState = GameState.getInstance();

        // Initializations
        soundsButton = (Button) findViewById(R.id.pause_button_sounds);
        stopButton = (Button) findViewById(R.id.pause_button_stop);
        rulesButton = (Button) findViewById(R.id.pause_button_rules);
        playersButton = (Button) findViewById(R.id.pause_button_players);
        discoverableButton = (Button) findViewById(R.id.pause_button_dicoverable);
        closeButton = (ImageButton) findViewById(R.id.pause_imagebutton_close);
        bluetoothLayout = (LinearLayout) findViewById(R.id.pause_linearlayout_bluetooth);

        // Listeners
        soundsButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        rulesButton.setOnClickListener(this);
        playersButton.setOnClickListener(this);
        discoverableButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Disable/enable UI
        stopButton.setEnabled(playerInfo.active);
        // Stop is enabled only while the match is active. The Bluetooth section appears only when
        // the last action was BLUETOOTH: an active match disables both players and discoverable,
        // and otherwise a running timeout timer disables discoverable alone.
        if (gameState.lastAction == GameAction.BLUETOOTH) {
            bluetoothLayout.setVisibility(LinearLayout.VISIBLE);
            if (playerInfo.active == true) {
                playersButton.setEnabled(false);
                discoverableButton.setEnabled(false);
            } else if (TimeoutTimer.getInstance().isRunning()) {
                discoverableButton.setEnabled(false);
            }
        }

    }// EOF onCreate()

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Invalidate observer
        messageBus.deleteObserver(this);

    }// EOF onDestroy()

    @Override
    public void finish() {
        Intent it = new Intent();
        // Every call to finish() passes through here, including the close button and message 4, so
        // the caller receives a result with the "pause" extra.
        it.putExtra("pause", pendingAction);
        setResult(RESULT_OK, it); // Used when finishing
        super.finish();
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void update(Observable observable, Object data) {
        // The scan is posted to the UI thread because notifyObservers runs on whichever thread the
        // sender uses, and the scan may call finish().
        runOnUiThread(new PauseMessageRunnable(this));
    }// EOF update()

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause_imagebutton_close:
                finish();
                break;
            case R.id.pause_button_dicoverable:
                pendingAction = GameAction.DISCOVERABLE;
                finish();
                break;
            case R.id.pause_button_players:
                pendingAction = GameAction.CONNECT;
                finish();
                break;
            case R.id.pause_button_rules:
                Intent key = new Intent(this, HelpActivity.class);
                key.putExtra("fromOptions", false);
                startActivity(key);
                break;
            case R.id.pause_button_sounds:
                startActivity(new Intent(this, SoundsActivity.class));
                break;
            case R.id.pause_button_stop:
                AlertBuilder customDialog = new AlertBuilder(getApplicationContext());
                if (gameState.lastAction == GameAction.ONLINE) {
                    // Online matches get three choices: ask (PauseRequestCallback), stop
                    // (StopOnlineCallback) and cancel. Other modes get only stop and cancel.
                    customDialog.setMessage(getString(R.string.dialog_stop_online, playerInfo.name));
                    customDialog.setPositiveButton(R.string.button_ask, new PauseRequestCallback(this));
                    customDialog.setNegativeButton(R.string.button_stop, new StopOnlineCallback(this));
                    // Neutral button
                    ResumePauseCallback resumeCallback = new ResumePauseCallback(this);
                    // The neutral button is set through the static DialogState.params rather than
                    // the builder. It is written after the AlertBuilder is created and before
                    // show(), and its text comes from the context held in params.
                    DialogState.params.neutralText = DialogState.params.context.getString(R.string.button_cancel);
                    DialogState.params.neutralCallback = resumeCallback;
                } else {
                    customDialog.setMessage(getString(R.string.dialog_stop_bt_wf, playerInfo.name));
                    customDialog.setPositiveButton(R.string.button_stop, new StopPauseCallback(this));
                    customDialog.setNegativeButton(R.string.button_cancel, new DismissPauseCallback(this));
                }
                customDialog.show();
                break;
            default:
                break;
        }// EOF switch()

    }// EOF onClick

}// EOF MultiPauseActivity.class
