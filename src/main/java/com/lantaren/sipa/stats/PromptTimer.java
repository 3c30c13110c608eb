/*
 * Counts down 45 seconds with one-second ticks and writes the remaining seconds into the owner's
 * label through the owner's format. Each tick also recolors the label when the owner has a
 * context. On finish it clears the owner's running flag.
 */
package com.lantaren.sipa.stats;

import android.os.CountDownTimer;

import com.lantaren.sipa.R;

public final class PromptTimer extends CountDownTimer {


    final CountdownController owner;

    public PromptTimer(CountdownController owner)
    {
        super(45000, 1000);
        this.owner = owner;
    }


    // Shows zero seconds and drops the first list entry once time runs out.
    public final void onFinish()
    {
        this.owner.running = false;
        if (this.owner.label != null) {
            this.owner.label.setText(String.format(this.owner.format, new Object[]{Integer.valueOf(0)}));
        }
        if (com.lantaren.sipa.classes.TimerList.getInstance().size() > 0) {
            com.lantaren.sipa.classes.TimerList.getInstance().remove(0);
        }
    }


    // Updates the remaining seconds; the colour goes from green to yellow to red.
    public final void onTick(long millisUntilFinished)
    {
        // Integer division truncates, so 20999 ms left shows 20, already yellow; 21 and up is
        // green, 11 to 20 yellow, 10 and below red.
        long seconds = millisUntilFinished / 1000;
        if (this.owner.label != null) {
            this.owner.label.setText(String.format(this.owner.format, new Object[]{Long.valueOf(seconds)}));
            if (this.owner.context != null) {
                if (seconds > 20) {
                    this.owner.label.setTextColor(this.owner.context.getResources().getColor(R.color.generic_green));
                } else if (seconds > 10) {
                    this.owner.label.setTextColor(this.owner.context.getResources().getColor(R.color.generic_yelow));
                } else {
                    this.owner.label.setTextColor(this.owner.context.getResources().getColor(R.color.generic_red_1));
                }
            }
        }
    }
}
