/*
 * Holds the Bluetooth game activity so that a text change can empty its countdownText view; it
 * keeps no other state.
 */
package com.lantaren.sipa.bluetooth;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only afterTextChanged acts; the other two callbacks do nothing.
 */
final class CountdownEndWatcher implements TextWatcher {

    final BluetoothGameActivity activity;

    CountdownEndWatcher(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Clears the countdown text once the watched text reads "0".
    public final void afterTextChanged(Editable s) {
        // The match must be exact, so "00" or " 0" leave the countdown text as it is.
        if (s != null && s.toString().equals("0")) {
            // setText(null) shows empty text; if this watcher sits on countdownText itself, the
            // change calls it again with "", which does not match, so it stops.
            this.activity.countdownText.setText(null);
        }
    }
}
