/*
 * Opens ProfileViewerActivity for the opponent when clicked, but only while opponentProfile.active
 * is true; any other click does nothing.
 */
package com.lantaren.sipa.bluetooth;

import android.content.Intent;
import android.view.View;

import com.lantaren.sipa.ProfileViewerActivity;

final class OpponentProfileClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    OpponentProfileClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.opponentProfile.active) {
            Intent intent = new Intent(this.activity, ProfileViewerActivity.class);
            // The extras ask for the opponent's profile, with editing and the manager flag both
            // off, so the viewer opens it read-only.
            intent.putExtra("player", "opponent");
            intent.putExtra("edit", false);
            intent.putExtra("fromManager", false);
            this.activity.startActivity(intent);
        }
    }
}
