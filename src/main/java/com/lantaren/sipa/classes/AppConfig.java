/*
 * Holds app-wide settings in static fields that any class can read or overwrite; only the two
 * player counts are fixed constants.
 */
package com.lantaren.sipa.classes;

public final class AppConfig {

    public static boolean flagOne = true;
    public static boolean flagTwo = true;
    public static boolean flagThree = true;

    public static String cardFolder;

    public static final Integer defaultPlayers = 5;
    public static final Integer minPlayers = 2;

    public static CardTheme cardTheme;

    public static int screenOrientation;

}
