/*
 * Four difficulty constants, each holding a fixed integer from 0 to 3, returned by getValue.
 */
package com.lantaren.sipa.ai;

public enum Difficulty {
    EASY(0),
    NORMAL(1),
    HARD(2),
    INSANE(3);

    private final int value;

    private Difficulty(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
