/*
 * Keeps the JSON profile given at construction and, when run on the activity's handler, hands its
 * string form to sendMessage.
 */
package com.lantaren.sipa.bluetooth;

import org.json.JSONObject;

// Sends the local profile as one JSON line; the peer reads it in receiveOpponentProfile.
final class SendProfileTask implements Runnable {

    final BluetoothGameActivity activity;
    private final JSONObject profile;

    SendProfileTask(BluetoothGameActivity bluetoothGameActivity, JSONObject profile) {
        this.activity = bluetoothGameActivity;
        this.profile = profile;
    }

    public final void run() {
        // toString without an indent gives compact JSON and escapes any line break inside a value,
        // so the text stays on one line.
        this.activity.sendMessage(this.profile.toString());
        this.activity.handler.removeCallbacks(this);
    }
}
