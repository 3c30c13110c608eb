/*
 * Opens the chat screen when clicked, but only while the opponent's profile is active; otherwise
 * it shows a long refusal toast and returns. Before MultiChatActivity starts, showChat runs, the
 * messages button text turns white and its count resets to "0".
 */
package com.lantaren.sipa.bluetooth;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lantaren.sipa.R;
import com.lantaren.sipa.multiplayer.MultiChatActivity;

final class ChatClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    ChatClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.opponentProfile.active) {
            Toast.makeText(this.activity, R.string.toast_bluetooth_chat_refused, Toast.LENGTH_LONG).show();
            return;
        }
        BluetoothGameActivity.showChat(this.activity);
        this.activity.messagesButton.setTextColor(this.activity.getResources().getColor(R.color.white));
        this.activity.startActivity(new Intent(this.activity, MultiChatActivity.class));
        this.activity.messagesButton.setText("0");
    }
}
