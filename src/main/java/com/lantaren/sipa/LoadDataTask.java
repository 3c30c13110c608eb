/*
 * Background task that runs MainActivity.loadProfile off the UI thread and yields true on success
 * or false on a JSON error. onPostExecute ignores that result, so callers get no signal either
 * way.
 */
package com.lantaren.sipa;

import android.os.AsyncTask;

import org.json.JSONException;

/**
 * Async task that loads the profile data.
 */
final class LoadDataTask extends AsyncTask<Object, Object, Object> {
    final MainActivity activity;

    private LoadDataTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is unused; this constructor only delegates to the private one.
     */
    LoadDataTask(MainActivity activity, byte b) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadData();
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    private Boolean loadData() {
        Boolean valueOf;
        try {
            MainActivity.loadProfile(this.activity);
            valueOf = true;
        } catch (JSONException e) {
            e.printStackTrace();
            valueOf = false;
        }
        return valueOf;
    }
}
