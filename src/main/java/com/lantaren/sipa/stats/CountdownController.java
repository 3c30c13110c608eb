/*
 * Adds a 45-second countdown to PlayerData. A PromptTimer bound to this object writes into label
 * using format. The running flag is what lets stopCountdown cancel the timer, and only while it is
 * set.
 */
package com.lantaren.sipa.stats;

import android.content.Context;
import android.widget.TextView;

public class CountdownController extends PlayerData {
    Context context;
    public TextView label;
    String format;

    public final String pointsKey = "_points";
    public final String messageKey = "_message";
    public final String channelKeyName = "_channelkey";
    private final long durationMs = 45000;
    private final long intervalMs = 1000;

    public boolean running = false;
    public PromptTimer timer = new PromptTimer(this);

    public final void stopCountdown()
    {
        if (this.running)
        {
            this.timer.cancel();
            this.running = false;
        }
    }
}
