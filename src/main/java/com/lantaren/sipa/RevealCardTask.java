/*
 * Runnable that shows the opponent's played card in the given view, may play a sound, and then
 * always hands both played cards to compareCards. Everything it reads comes from the activity at
 * run time.
 */
package com.lantaren.sipa;

import android.widget.ImageView;

/**
 * Runnable that reveals the opponent's card and compares it with the player's.
 */
final class RevealCardTask implements Runnable {
    private final ImageView imageView;
    final GameActivity activity;

    RevealCardTask(GameActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // opponentPlayedCard is a string parsed as an integer, so a non-numeric value throws
        // NumberFormatException here. "0" takes the generic "card" image branch.
        if (Integer.valueOf(this.activity.opponentPlayedCard).intValue() == 0) {
            this.imageView.setImageDrawable(this.activity.loadCardDrawable("card"));
            // Sound 2 plays only while the opponent counter is below 5, for example at 4 but not
            // at 5.
            if (this.activity.getOpponentCounter() < 5) {
                this.activity.soundEffects.play(2, 1.0f);
            }
        } else {
            this.imageView.setImageDrawable(this.activity.loadCardDrawable(this.activity.opponentPlayedCard));
            GameActivity gameActivity = this.activity;
            // Sound 3 plays only when the asked card's rank is 7 and playerCounter is exactly 5.
            if (this.activity.getCardRank(this.activity.askedCard) == 7 && this.activity.playerCounter == 5) {
                this.activity.soundEffects.play(3, 1.0f);
            }
        }
        // The comparison runs after either branch, so the image is updated before compareCards
        // sees the cards.
        this.activity.compareCards(this.activity.playerPlayedCard, this.activity.opponentPlayedCard);
    }
}
