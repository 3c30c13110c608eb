package com.lantaren.sipa.multiplayer;

import com.lantaren.sipa.classes.GameAction;
import com.lantaren.sipa.dialogs.DialogCallback;
import com.lantaren.sipa.stats.PlayerSession;

/**
 * Callback implementation when quitting the game.
 */
final class StopOnlineCallback implements DialogCallback {
    final MultiPauseActivity activity;

    StopOnlineCallback(MultiPauseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        activity.pendingAction = GameAction.STOP;
        // Only online games count toward stopCount, which grows by one per stop.
        if(activity.gameState.lastAction == GameAction.ONLINE)
            PlayerSession.getInstance().stopCount = PlayerSession.getInstance().stopCount + 1;
        activity.finish();
    }
}
