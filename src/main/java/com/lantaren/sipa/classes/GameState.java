package com.lantaren.sipa.classes;

import java.util.ArrayList;

/**
 * Singleton game state. All fields keep Java defaults (0 and null) until reset is called.
 */
public final class GameState {

    private static GameState instance;

    private int stage;
    public int gameStyle; // 1: by points, 2: by rounds

    public int opponentScore, playerScore, roundCount, pointsToWin;
    public int sublimeCount, niceCount, goodCount, breakCount;
    public int playHand; // 3: the player plays, 4: the opponent

    public GameAction lastAction;

    public String[] opponentCards;
    public String[] playerCards;

    public ArrayList playerPlayedCards;
    public ArrayList opponentPlayedCards;


    public static synchronized GameState getInstance() {
        if (instance == null) {
            instance = new GameState();

        }

        return instance;
    }

    /**
     * Starts a new game by points (gameStyle 1) at stage 1, with the opponent to play (playHand 4)
     * and empty lists.
     */
    public void reset() {
        gameStyle = 1;
        stage = 1;

        opponentScore = playerScore = roundCount = pointsToWin = 0;
        playHand = 4;
        sublimeCount = niceCount = goodCount = breakCount = 0;

        lastAction = GameAction.NONE;

        initLists();
    }

    public void initLists() {
        // Each array has 5 slots.
        opponentCards = new String[5];
        playerCards = new String[5];

        playerPlayedCards = new ArrayList();
        opponentPlayedCards = new ArrayList();
    }

    public void addToOpponentScore(int myNumber) {
        opponentScore += myNumber;
    }

    public void addToPlayerScore(int myNumber) {
        playerScore += myNumber;
    }

    public void addToRoundCount(int myNumber) {
        roundCount += myNumber;
    }

    /**
     * Only 3 (the player) or 4 (the opponent) is accepted.
     */
    public void setPlayHand(int myNumber) {
        if (myNumber == 4 || myNumber == 3) {
            playHand = myNumber;
        } else {
            // Other values leave playHand unchanged. The exception is only printed and never
            // reaches the caller.
            try {
                throw new Exception("Incorrect hand set");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void incrementSublimeCount() {
        sublimeCount++;
    }

    public void incrementNiceCount() {
        niceCount++;
    }

    public void incrementGoodCount() {
        goodCount++;
    }

    public void incrementBreakCount() {
        breakCount++;
    }
}
