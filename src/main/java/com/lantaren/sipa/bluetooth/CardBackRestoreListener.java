package com.lantaren.sipa.bluetooth;

import android.view.animation.Animation;
import android.widget.ImageView;

final class CardBackRestoreListener implements Animation.AnimationListener {

    final BluetoothGameActivity activity;
    private final ImageView image;
    private final ImageView overlay;

    CardBackRestoreListener(BluetoothGameActivity bluetoothGameActivity, ImageView imageView, ImageView imageView2) {
        this.activity = bluetoothGameActivity;
        this.image = imageView;
        this.overlay = imageView2;
    }

    public final void onAnimationStart(Animation animation) {
        this.activity.SoundPlayer.play(5, 1.0f);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    // Keeps the overlay's card face when the suits match, otherwise shows the card back.
    public final void onAnimationEnd(Animation animation) {
        // Suits are compared through suitOf, not by whole card value, so any card of the asked
        // suit keeps the face and an off-suit card goes face down.
        if (BluetoothGameActivity.suitOf(this.activity.playerPlayedCard) == BluetoothGameActivity.suitOf(this.activity.askedCard) && !this.activity.playerDown) {
            // image takes the drawable that is the overlay's current background.
            this.image.setImageDrawable(this.overlay.getBackground());
        } else {
            this.image.setImageDrawable(BluetoothGameActivity.cardDrawable(this.activity, "card"));
        }
        // 4 is View.INVISIBLE, so the overlay is hidden but still takes its layout space.
        this.overlay.setVisibility(4);
    }
}
