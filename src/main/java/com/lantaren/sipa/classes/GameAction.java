/*
 * Names the actions a game can take; GameState keeps the latest one in lastAction.
 */
package com.lantaren.sipa.classes;

public enum GameAction {
    ACCEPT,
    BLUETOOTH,
    CONNECT,
    DISCOVERABLE,
    FINISH,
    GOTOMAIN,
    NONE,
    ONLINE,
    REFUSE,
    REQUEST,
    STOP,
    WIFI
}
