/*
 * Acts as a shared gate: trigger() clears ready and posts a ResetRunnable that sets it back after
 * delayMs (800 ms). Callers read ready to ignore repeats.
 */
package com.lantaren.sipa.classes;

import android.os.Handler;

public final class Debouncer {

    private static Debouncer instance;

    public final String tag;
    public Runnable resetTask;
    public boolean ready;
    public long delayMs;
    public Handler handler;

    private Debouncer() {
        tag = getClass().getSimpleName();
        resetTask = new ResetRunnable(this);
        ready = true;
        delayMs = 800;

        // The no-argument Handler uses the calling thread's Looper, so the first getInstance call
        // must come from a thread that has one.
        handler = new Handler();
    }

    public static synchronized Debouncer getInstance() {
        if (instance == null) {
            instance = new Debouncer();
        }
        return instance;
    }


    public void trigger() {
        ready = false;
        // Dropping the pending reset first means rapid triggers keep ready false until 800 ms
        // after the last one.
        handler.removeCallbacks(resetTask);
        handler.postDelayed(resetTask, delayMs);
    }

}
