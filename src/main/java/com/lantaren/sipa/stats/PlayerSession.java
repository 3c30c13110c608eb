/*
 * Process-wide PlayerData singleton, created on the first synchronized getInstance call; its reset
 * only runs the inherited reset.
 */
package com.lantaren.sipa.stats;

public final class PlayerSession extends PlayerData {
    private static PlayerSession instance;

    public static synchronized PlayerSession getInstance() {
        if (instance == null) {
            instance = new PlayerSession();
        }
        return instance;
    }

    public final void reset() {
        super.reset();
    }
}
