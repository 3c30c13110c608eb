/*
 * A single shared observable list of CountdownController objects. It starts a controller's timer
 * when the controller is added, and on removal it clears the label and stops the countdown before
 * the list notifies observers. Only add(Object) starts timers; the inherited add at an index and
 * addAll store without starting.
 */
package com.lantaren.sipa.classes;

import com.lantaren.sipa.stats.CountdownController;

import java.util.ArrayList;

public final class TimerList extends ObservableList {

    private static TimerList instance;

    private TimerList() {
        super(new ArrayList<>());
    }

    public static synchronized TimerList getInstance() {
        if (instance == null) {
            instance = new TimerList();
        }

        return instance;
    }

    @Override
    public Object remove(int location) {

        // Fetched first so the controller can be stopped; a bad index throws here before anything
        // changes.
        Object cdcObject = get(location);

        if (cdcObject instanceof CountdownController) {
            CountdownController cdc = (CountdownController) cdcObject;
            cdc.label = null;
            cdc.stopCountdown();
        }

        return super.remove(location);
    }

    @Override
    public boolean remove(Object object) {

        // Stops the controller even when it is not in the list.
        if (object instanceof CountdownController) {
            CountdownController cdc = (CountdownController) object;
            cdc.label = null;
            cdc.stopCountdown();
        }
        return super.remove(object);
    }

    @Override
    public boolean add(Object object) {
        if (object instanceof CountdownController) {
            CountdownController cdc = (CountdownController) object;
            // Skipping a controller already marked running avoids restarting its timer; marking it
            // as running makes a later re-add skip it too.
            if (!cdc.running) {
                cdc.timer.start();
                cdc.running = true;
            }
        }
        return super.add(object);
    }
}
