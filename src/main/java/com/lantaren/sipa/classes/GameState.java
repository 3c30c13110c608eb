package com.lantaren.sipa.classes;

import java.util.ArrayList;

/**
 * Singleton game state. All fields keep Java defaults (0 and null) until reset is called.
 */
public final class GameState {

    private static GameState instance;

    private int stage;
    public int level;

    public int countA, countB, countC, countD;
    public int countE, countF, countG, countH;
    public int handSize;

    public GameAction lastAction;

    public String[] cardLabels;
    public String[] cardNames;

    public ArrayList discardPile;
    public ArrayList playedCards;


    public static synchronized GameState getInstance() {
        if (instance == null) {
            instance = new GameState();

        }

        return instance;
    }

    /**
     * Starts a new game at level and stage 1 with a hand of 4 cards and empty lists.
     */
    public void reset() {
        level = 1;
        stage = 1;

        countA = countB = countC = countD = 0;
        handSize = 4;
        countE = countF = countG = countH = 0;

        lastAction = GameAction.NONE;

        initLists();
    }

    public void initLists() {
        // Each array has 5 slots.
        cardLabels = new String[5];
        cardNames = new String[5];

        discardPile = new ArrayList();
        playedCards = new ArrayList();
    }

    public void addToCountA(int myNumber) {
        countA += myNumber;
    }

    public void addToCountB(int myNumber) {
        countB += myNumber;
    }

    public void addToCountC(int myNumber) {
        countC += myNumber;
    }

    /**
     * Only 3 or 4 is accepted.
     */
    public void setHandSize(int myNumber) {
        if (myNumber == 4 || myNumber == 3) {
            handSize = myNumber;
        } else {
            // Other values leave handSize unchanged. The exception is only printed and never
            // reaches the caller.
            try {
                throw new Exception("Incorrect hand set");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void incrementCountE() {
        countE++;
    }

    public void incrementCountF() {
        countF++;
    }

    public void incrementCountG() {
        countG++;
    }

    public void incrementCountH() {
        countH++;
    }
}
