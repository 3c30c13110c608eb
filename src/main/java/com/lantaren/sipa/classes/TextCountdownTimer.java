/*
 * A single shared two-minute countdown that ticks each second and writes the remaining seconds
 * into a bound TextView, using the view's tag as the format pattern. running turns true on the
 * first tick and false on finish, when the text is cleared. Unbinding leaves the ticks running
 * with nothing displayed.
 */
package com.lantaren.sipa.classes;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public final class TextCountdownTimer extends CountDownTimer {

    private static TextCountdownTimer instance;
    /**
     * 1000 * 60 * 2 = 120000 ms.
     */
    private static long defaultMillisInFuture  = 1000 * 60 * 2;
    private static long defaultInterval = 1000;

    private boolean running;
    private TextView textView;
    private String formatPattern;

    public final int idleState = 0;
    public final int runningState = 1;

    private TextCountdownTimer(long millisInFuture, long countdownInterval) {

        super(millisInFuture, countdownInterval);

        running = false;

        // Writing the arguments back into the statics keeps onTick dividing by the interval this
        // timer actually uses.
        defaultMillisInFuture = millisInFuture;
        defaultInterval = countdownInterval;

        formatPattern = "";
    }

    public static synchronized TextCountdownTimer getInstance() {
        if (instance == null) {
            instance = new TextCountdownTimer(defaultMillisInFuture, defaultInterval);
        }
        return instance;
    }

    @Override
    public void onFinish() {
        running = false;

        if (textView != null) {
            textView.setText(null);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        running = true;

        if (textView != null) {
            // Integer division floors the count: 95999 ms left with interval 1000 gives 95, so a
            // pattern such as %d shows 95.
            textView.setText(
                    String.format(
                            formatPattern,
                            (millisUntilFinished / defaultInterval)
                    )
            );
        }
    }

    public void bindView(View view) {
        if (view instanceof TextView) {
            this.textView = (TextView) view;
            // The bound view must carry a tag, since its toString becomes the pattern; a view that
            // is not a TextView is ignored.
            this.formatPattern = this.textView.getTag().toString();
        }
    }

    public void unbindView() {
        this.textView = null;
    }

    public boolean isRunning() {
        return running;
    }
}
