/*
 * Runs the chat screen of a multiplayer match: the list shows the shared chat log through
 * ChatAdapter, and the send button puts the trimmed input at the top of the log and writes it over
 * the Bluetooth connection. The send button's state is driven by MessageInputWatcher on the input,
 * by CountdownTextWatcher when the countdown text clears, and by onResume, which disables it while
 * the match is inactive or the countdown timer runs. onPause unsubscribes the adapter from the log
 * and onResume subscribes it again.
 */
package com.lantaren.sipa.multiplayer;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaren.sipa.R;
import com.lantaren.sipa.bluetooth.BluetoothGameActivity;
import com.lantaren.sipa.classes.MusicPlayer;
import com.lantaren.sipa.classes.ObservableStringList;
import com.lantaren.sipa.classes.TextCountdownTimer;
import com.lantaren.sipa.classes.UiUtils;
import com.lantaren.sipa.stats.MatchSession;
import com.lantaren.sipa.stats.PlayerSession;

public class MultiChatActivity extends ListActivity implements View.OnClickListener {

    private View chatRoot;
    ImageButton sendButton;
    TextView countdownView;
    private EditText messageInput;
    private ChatAdapter chatAdapter;
    private MusicPlayer musicManager;
    /**
     * Shared singleton log, newest entry at index 0, each entry prefixed with its sender's name
     * between bars.
     */
    ObservableStringList chatLog;
    PlayerSession localPlayer;
    MatchSession remotePlayer;
    private TextCountdownTimer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatRoot = UiUtils.inflateWithFonts(R.layout.activity_multi_chat, this);
        setContentView(chatRoot);

        // Music player
        musicManager = MusicPlayer.getInstance();

        chatLog = ObservableStringList.getInstance();
        localPlayer = PlayerSession.getInstance();
        remotePlayer = MatchSession.getInstance();

        countdownTimer = TextCountdownTimer.getInstance();

        // Initializations
        messageInput = (EditText) chatRoot.findViewById(R.id.chat_edittext_search);
        messageInput.addTextChangedListener(new MessageInputWatcher(this));
        countdownView = (TextView) chatRoot.findViewById(R.id.textview_countdown);
        countdownView.addTextChangedListener(new CountdownTextWatcher(this));
        sendButton = (ImageButton) chatRoot.findViewById(R.id.chat_imagebutton_send);
        sendButton.setOnClickListener(this);
        // Send starts disabled. MessageInputWatcher enables it once the input holds non-blank text.
        sendButton.setEnabled(false);

        // Set the custom adapter
        chatAdapter = new ChatAdapter(this);
        setListAdapter(chatAdapter);

    }// EOF onCreate()

    @Override
    public void onResume() {
        super.onResume();

        musicManager.resume();

        // Register observer
        chatLog.addObserver(chatAdapter);

        // Conditions
        if (remotePlayer.active == true && messageInput.getText() != null && !countdownTimer.isRunning()) {
            // Send is allowed only for an active match with no countdown running; the input is
            // checked for null, not for blank text.
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }

        if (countdownTimer.isRunning()) {
            // The timer is a shared instance, so a countdown that is still running is reattached
            // to this screen's view and keeps showing after the activity is recreated.
            countdownView.setVisibility(View.VISIBLE);
            // Bind the view to the timer
            countdownTimer.bindView(countdownView);
        } else {
            // Unbind the view from the timer
            countdownTimer.unbindView();
            countdownView.setVisibility(View.GONE);
        }

    }// EOF onResume

    @Override
    public void onPause() {
        super.onPause();

        // Invalidate observer
        chatLog.deleteObserver(chatAdapter);

        // Initiate music fade out routine
        if (musicManager.player.isPlaying()) {
            musicManager.fadeOut();
        }

    }// EOF onPause()

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        String inputText = messageInput.getText().toString().trim();

        if (inputText.length() > 0) {
            // The tagged form goes into the local log, while the bytes sent carry the fixed
            // command prefix plus the bare text. For example, with local name P1 and input "  hi
            // ", the log gets "|P1|hi" and the bytes are "/p_06cm hi".
            inputText = "|" + localPlayer.opponentName + "|" + inputText;
            chatLog.insert(0, inputText);

            byte[] writeMsg = ("/p_06cm " + inputText.replace("|" + localPlayer.opponentName + "|", "")).getBytes();
            BluetoothGameActivity.connection.write(writeMsg);

            // Truncates the shared outBuffer to length zero after the write.
            BluetoothGameActivity.outBuffer.setLength(0);
        }
        // Clearing the text fires MessageInputWatcher, which disables send again.
        messageInput.setText(null);

    }// EOF onClick()

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Tapping a row copies its text, without the sender tag, into the input so it can be
        // edited or sent again.
        String entry = (String) getListAdapter().getItem(position);
        if (entry.startsWith("|" + localPlayer.opponentName + "|")) {
            messageInput.setText(entry.replace("|" + localPlayer.opponentName + "|", ""));
        } else {
            messageInput.setText(entry.replace("|" + remotePlayer.opponentName + "|", ""));
        }
    }// EOF onListItemClick()

}// EOF MultiChatActivity.class
