/*
 * Drains the activity's events list in one pass and routes each message by its what code; line
 * messages go on to dispatch, which picks a handler by the line's prefix. An exception from one
 * message is logged and the loop moves to the next, so one bad line does not drop the rest.
 */
package com.lantaren.sipa.bluetooth;

import android.os.Message;
import android.widget.Toast;

import com.lantaren.sipa.R;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Runs on the UI thread after each MessageList change. It takes the pending messages out of the
 * list and hands each to the activity: what 2 is a line the peer sent, what 4 the name of the
 * device just connected, and what 5 a link that failed or was lost (see BluetoothConnection).
 */
final class MessageHandlerTask implements Runnable {

    final BluetoothGameActivity activity;

    MessageHandlerTask(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void run() {
        // Taking the messages notifies the observers again; that nested run finds the list empty.
        ArrayList pending = new ArrayList(this.activity.events);
        this.activity.events.removeAll(pending);
        for (Object item : pending) {
            Message message = (Message) item;
            try {
                // Message codes other than 2, 4 and 5 are skipped silently.
                if (message.what == 2) {
                    dispatch((String) message.obj);
                } else if (message.what == 4) {
                    this.activity.connectedDeviceName = (String) message.obj;
                    // Learning the peer's name is what triggers sending this side's profile.
                    this.activity.sendProfile();
                } else if (message.what == 5) {
                    Toast.makeText(this.activity, R.string.not_connected, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatch(String line) throws JSONException {
        // Prefixes are tried in this order, so a line matching several goes to the first; a line
        // matching none is dropped.
        if (line.startsWith("/p_02sc") || line.startsWith("/p_03pc")) {
            this.activity.handleGameMessage(line);
        } else if (line.startsWith("/p_06cm ")) {
            this.activity.receiveChatMessage(line.substring("/p_06cm ".length()));
        } else if (line.startsWith("/p_05sg")) {
            this.activity.showStopDialog();
        } else if (line.startsWith(this.activity.gameModePrefix)) {
            this.activity.applyGameMode(line.substring(this.activity.gameModePrefix.length()));
        } else if (line.startsWith("{")) {
            // The profile that the peer's SendProfileTask sent
            this.activity.receiveOpponentProfile(line);
        }
    }
}
