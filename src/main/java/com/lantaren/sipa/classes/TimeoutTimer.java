/*
 * A 60-second countdown that writes the remaining seconds into a bound TextView, formatted with
 * the view's tag, and shows 0 when it finishes or is cancelled. The constructor is public and also
 * installs itself as the shared instance. cancelTimer acts only after a tick has set running, and
 * it unbinds the view, so bindView must run again before the next countdown shows anything.
 */
package com.lantaren.sipa.classes;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.lantaren.sipa.R;

public final class TimeoutTimer extends CountDownTimer {

    private static TimeoutTimer instance;
    /**
     * 1000 * 60 = 60000 ms.
     */
    private static long defaultMillisInFuture  = 1000 * 60;
    private static long defaultInterval = 1000;

    private boolean running;

    private String formatPattern;
    private TextView textView;

    public final int idleState = 0;
    public final int runningState = 1;

    //constructor
    public TimeoutTimer(long millisInFuture, long countDownInterval) {

        super(millisInFuture, countDownInterval);

          running = false;

        // SET DEFAULT PARAMETERS
        defaultMillisInFuture = millisInFuture;
        defaultInterval = countDownInterval;

        // Each construction replaces the shared instance and the static defaults, so getInstance
        // then returns the newest timer; an older timer that was started is not cancelled here.
        instance = this;
    }

    public static synchronized TimeoutTimer getInstance() {
        if (instance == null) {
            instance = new TimeoutTimer(defaultMillisInFuture, defaultInterval);
        }
        return instance;
    }

    @Override
    public void onFinish() {
        running = false;

        if (textView != null) {
            textView.setText("0");

        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        running = true;

        if (textView != null) {
            // With 45000 ms left, 45000 / 1000 gives 45 for the pattern.
            textView.setText(
                    String.format(
                            formatPattern,
                            millisUntilFinished / defaultInterval
                    )
            );
        }
    }

    public void bindView(View rootView) {
        if (rootView instanceof TextView) {
            this.textView = (TextView) rootView;
        } else {
            // rootView must contain a view with id textview_countdown, or the getTag call below
            // fails on null.
            this.textView = (TextView) rootView.findViewById(R.id.textview_countdown);
        }

        // Without a tag, formatPattern keeps whatever value it had before.
        if (this.textView.getTag() != null) {
            this.formatPattern = this.textView.getTag().toString();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void cancelTimer() {

        if (running) {
            running = false;

            if (textView != null) {
                textView.setText("0");
            }

            textView = null;
            this.cancel();
        }
    }

}
