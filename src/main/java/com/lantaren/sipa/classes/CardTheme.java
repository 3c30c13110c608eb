/*
 * Lists the card themes; each one carries the asset folder path, ending in a slash, that getFolder
 * returns.
 */
package com.lantaren.sipa.classes;

public enum CardTheme {
    NORMAL("cards/normal/"),
    ZOO("cards/zoo/");

    private final String folder;

    CardTheme(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return this.folder;
    }
}
