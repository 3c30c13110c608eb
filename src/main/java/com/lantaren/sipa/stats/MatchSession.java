/*
 * Process-wide MatchSession singleton, created on the first getInstance call; its reset also
 * clears active.
 */
package com.lantaren.sipa.stats;

public final class MatchSession extends CountdownController {
    private static MatchSession instance;
    public boolean active = false;

    public static synchronized MatchSession getInstance() {
        if (instance == null) {
            instance = new MatchSession();
        }
        return instance;
    }

    public final void reset() {
        super.reset();
        this.active = false;
    }
}
