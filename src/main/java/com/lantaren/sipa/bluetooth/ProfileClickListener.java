/*
 * Opens the profile viewer from the game screen with a fixed set of extras for the local player.
 */
package com.lantaren.sipa.bluetooth;

import android.content.Intent;
import android.view.View;

import com.lantaren.sipa.ProfileViewerActivity;

final class ProfileClickListener implements View.OnClickListener {

    final BluetoothGameActivity activity;

    ProfileClickListener(BluetoothGameActivity bluetoothGameActivity) {
        this.activity = bluetoothGameActivity;
    }

    @Override
    public final void onClick(View v) {
        // Shows the local player's own profile, not editable and not opened from the manager.
        Intent intent = new Intent(this.activity, ProfileViewerActivity.class);
        // The extra named player carries the value "player"; edit and fromManager are both false
        // here.
        intent.putExtra("player", "player");
        intent.putExtra("edit", false);
        intent.putExtra("fromManager", false);
        // Started with no request code, so nothing comes back to the game activity when the viewer
        // closes.
        this.activity.startActivity(intent);
    }
}
