/*
 * Holds a player's profile and local and online win, loss and expiry counts, plus constant key
 * suffixes that begin with an underscore. The constructor calls reset, so every new object starts
 * from the reset defaults. Java dispatches that call to a subclass override, which runs before the
 * subclass's own field initializers. equals looks only at name, so two players with different
 * stats but the same name compare equal.
 */
package com.lantaren.sipa.stats;

public class PlayerData {
    public final String idKey = "_id";
    public final String avatarKey = "_avatar";
    public final String prepairingKey = "_prepairing";
    public final String presenceKey = "_presence";
    public final String showEmailKey = "_showemail";
    public final String usernameKey = "_username";
    public final String signatureKey = "_signature";
    public final String loginKey = "_login";
    public final String channelKey = "_channel";
    public final String registrationDateKey = "_dateregistration";
    public final String lastConnectionKey = "_datelastconnection";
    public final String localWonKey = "_localwon";
    public final String localLostKey = "_locallost";
    public final String localExpKey = "_localexp";
    public final String onlineWonKey = "_onlinewon";
    public final String onlineLostKey = "_onlinelost";
    public final String onlineExpKey = "_onlineexp";
    public final String locationKey = "_location";
    public final String showLocationKey = "_showlocation";
    public final String gamesKey = "_games";
    public final String stopsKey = "_stops";

    public int avatarNumber;
    public String signature;
    public String name;
    public String login;
    public int localLosses;
    public int localWins;
    public int localExpired;
    public boolean showLocation;
    public String opponentName;
    public int onlineLosses;
    public int onlineWins;
    public int onlineExpired;
    public String location;
    public int stopCount;
    public int gameCount;
    private boolean confirmed;
    private String signatureText;
    private boolean registered;
    private String channelName;
    private long lastSeen;
    private String displayName;
    private boolean online;

    public PlayerData() {
        reset();
    }

    /**
     * Every mutable field goes back to null, false or 0, except avatarNumber, which becomes 1.
     */
    public void reset() {
        this.lastSeen = 0;
        this.avatarNumber = 1;
        this.registered = false;
        this.online = false;
        this.confirmed = false;
        this.name = null;
        this.login = null;
        this.signature = null;
        this.opponentName = null;
        this.displayName = null;
        this.signatureText = null;
        this.channelName = null;
        this.localWins = 0;
        this.localLosses = 0;
        this.localExpired = 0;
        this.onlineWins = 0;
        this.onlineLosses = 0;
        this.onlineExpired = 0;
        this.location = null;
        this.showLocation = false;
        this.gameCount = 0;
        this.stopCount = 0;
    }

    // Two players are equal when their names match.
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because instanceof accepts subclasses, a PlayerSession and a MatchSession with the same
        // name are equal.
        if (!(obj instanceof PlayerData)) {
            return false;
        }
        PlayerData other = (PlayerData) obj;
        // A null name matches only another null name, so two freshly reset players compare equal;
        // otherwise String.equals makes the match case-sensitive.
        if (this.name == null) {
            return other.name == null;
        } else return this.name.equals(other.name);
    }
}
