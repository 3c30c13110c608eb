package com.lantaren.sipa.ai;

import android.util.Log;

import com.lantaren.sipa.GameActivity;
import com.lantaren.sipa.classes.GameState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * A computer player for the game SIPA.
 * Game state is read from and written back to the single GameActivity.
 */
public class ComputerPlayer {

    /* Prefix of every log tag */
    public final String logPrefix = this.getClass().getSimpleName() + ": ";

    /**
     * Every read and write of shared game state goes through this activity reference.
     */
    private GameActivity activity;

    /**
     * Same value that playAnotherCard and playSameTypeCard return when they pick no slot.
     */
    public final int noPosition = -1;

    public ComputerPlayer() {
        // The instance is fetched once, so this player keeps whatever getInstance returned when it
        // was built.
        this.activity = GameActivity.getInstance();
    }

    /**
     * setHand
     * Sets the hand the computer plays from.
     */
    public final void setHand(GameState hand) {
        // Every pick method reads opponentCards[0] to [4], so the hand must hold at least five labels
        // first.
        this.hand = hand;
    }

    protected GameState hand;
    protected int level;
    protected int playerSevenCount;
    protected int opponentPlayedCount;
    protected int opponentPoint;
    protected ArrayList playedCards; //superAlreadyPlayed;
    protected ArrayList opponentDownTypes;
    protected String[] sevenCards;

    /**
     * Must run before askForCard or respondToAsk, which add to playedCards and would otherwise use
     * a stale or null list.
     */
    protected void syncFromActivity() {
       this.level = this.activity.getLevel();
       this.playerSevenCount = this.activity.getSevenCount();
       this.opponentPlayedCount = this.activity.getOpponentCounter();
       this.opponentPoint = this.activity.getOpponentPoint();
       this.playedCards = this.activity.getSuperAlreadyPlayed();
       this.opponentDownTypes = this.activity.getOpponentDownTypes();
       this.sevenCards = this.activity.getSevenCards();
    }

    /**
     * Only the two lists and the sevens array are written back; the counters read in
     * syncFromActivity are never returned to the activity.
     */
    protected final void saveToActivity() {
       this.activity.setSuperAlreadyPlayed(this.playedCards);
       this.activity.setOpponentDownTypes(this.opponentDownTypes);
       this.activity.setSevenCards(this.sevenCards);
    }

    /**
     * The type is the first character of a label, so "107" gives type 1. A non-digit first
     * character throws NumberFormatException.
     */
    protected static int cardType(String cardLabel) {
        return Integer.valueOf(cardLabel.substring(0, 1));
    }

    /**
     * Characters 1 and 2 form the value, so "107" gives 7. A label shorter than three characters,
     * such as "0", throws StringIndexOutOfBoundsException.
     */
    protected static int cardValue(String cardLabel) {
        return Integer.valueOf(cardLabel.substring(1, 3));
    }

    /**
     * Returns the slot to play. Any exception is caught, and card_spot keeps its last value (0 at
     * the start). The state is saved either way.
     */
    protected final int askForCard () {
        int card_spot = 0;
        int typeOne = 0;
        int typeTwo = 0;
        int typeThree = 0;
        int typeFour = 0;
        int nbrTimes = 0;

        try {

            //Let's first check what types of cards I have in my hand
            for (int i = 0; i <= 4; i++)
            {
                // Only types 1 to 4 are counted; emptied slots, which have type 0, add to no
                // count.
                if (cardType(this.hand.opponentCards[i]) == 1) typeOne++;
                if (cardType(this.hand.opponentCards[i]) == 4) typeFour++;
                if (cardType(this.hand.opponentCards[i]) == 2) typeTwo++;
                if (cardType(this.hand.opponentCards[i]) == 3) typeThree++;
            }

            // only type 1 appears exactly once
            if (typeOne == 1 && typeFour != 1 && typeTwo != 1 && typeThree != 1)
                card_spot = findCardOfType(1);

                // only type 4 appears exactly once
            else if(typeOne != 1 && typeFour == 1 && typeTwo != 1 && typeThree != 1)
                card_spot = findCardOfType(4);

                // only type 2 appears exactly once
            else if(typeOne != 1 && typeFour != 1 && typeTwo == 1 && typeThree != 1)
                card_spot = findCardOfType(2);

                // only type 3 appears exactly once
            else if(typeOne != 1 && typeFour != 1 && typeTwo != 1 && typeThree == 1)
                card_spot = findCardOfType(3);

                // types 1 and 4 appear exactly once
            else if (typeOne == 1 && typeFour == 1 && typeTwo != 1 && typeThree != 1)
                card_spot = findCardOfTwoTypes(1, 4);

                // types 1 and 2 appear exactly once
            else if (typeOne == 1 && typeFour != 1 && typeTwo == 1 && typeThree != 1)
                card_spot = findCardOfTwoTypes(1, 2);

                // types 1 and 3 appear exactly once
            else if (typeOne == 1 && typeFour != 1 && typeTwo != 1 && typeThree == 1)
                card_spot = findCardOfTwoTypes(1, 3);

                // types 4 and 2 appear exactly once
            else if (typeOne != 1 && typeFour == 1 && typeTwo == 1 && typeThree != 1)
                card_spot = findCardOfTwoTypes(4, 2);

                // types 4 and 3 appear exactly once
            else if (typeOne != 1 && typeFour == 1 && typeTwo != 1 && typeThree == 1)
                card_spot = findCardOfTwoTypes(4, 3);

                // types 2 and 3 appear exactly once
            else if (typeOne != 1 && typeFour != 1 && typeTwo == 1 && typeThree == 1)
                card_spot = findCardOfTwoTypes(2, 3);

                // types 1, 4 and 2 appear exactly once
            else if (typeOne == 1 && typeFour == 1 && typeTwo == 1 && typeThree != 1)
                card_spot = findCardBetweenTypes(1, 4);

                // types 1, 4 and 3 appear exactly once
            else if (typeOne == 1 && typeFour == 1 && typeTwo != 1 && typeThree == 1)
                card_spot = findCardBetweenTypes(1, 4);

                // types 1, 2 and 3 appear exactly once
            else if (typeOne == 1 && typeFour != 1 && typeTwo == 1 && typeThree == 1)
                card_spot = findCardBetweenTypes(1, 2);

                // types 4, 2 and 3 appear exactly once
            else if (typeOne != 1 && typeFour == 1 && typeTwo == 1 && typeThree == 1)
                card_spot = findCardBetweenTypes(4, 2);

                // every type appears exactly once
            else if (typeOne == 1 && typeFour == 1 && typeTwo == 1 && typeThree == 1)
                card_spot = pickCardOfAnyType();

            else if (typeOne > 1 || typeFour > 1 || typeTwo > 1 || typeThree > 1)
            {
                // Reached when no type appears exactly once but some type appears more than once.
                // nbrTimes becomes 1, so the "simple ask" log below is skipped. If no branch
                // matches, card_spot stays 0.
                card_spot = playAnotherCard();
                nbrTimes++;
            }

            // A card of value 7 is replaced by another pick while opponentPlayedCount is below 2. New
            // picks stop after ten tries.
            while (cardValue(this.hand.opponentCards[card_spot]) == 7 && this.opponentPlayedCount < 2 && nbrTimes < 10)
            {
                if (nbrTimes < 10)
                {
                    card_spot = playAnotherCard();
                }
                nbrTimes++;
            }
            // Recorded before saveToActivity, so the shared list includes this card.
            this.playedCards.add(this.hand.opponentCards[card_spot]);
            if (nbrTimes == 0)
                Log.i(this.logPrefix + "computerSimpleAsk", "simple ask card: " + this.hand.opponentCards[card_spot] + " card position: " + card_spot);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught exception, so partial changes to the lists are saved too.
        saveToActivity();
        Log.i(this.logPrefix + "computerSimpleAsk()", "card postion returned: " + card_spot);
        return card_spot;
    }
    /*  findCardOfType(int)
    **      The method checks the cards in the player's hand and then returns the position of the first card that is equal to the given type.
    **      Throws a NullPointerException when no such card is found.
    **
    **      int type = the card type to look for;
     */
    private int findCardOfType (int type)
    {
        // Integer so that, when no slot matches, returning null fails while unboxing. The catch
        // below handles that first failure, but the second return throws again. askForCard then
        // sees the NullPointerException.
        Integer card_spot = null;
        try {
            for (int i = 0; i <= 4; i++)
            {
                if (cardType(this.hand.opponentCards[i]) == type)
                {
                    card_spot = i;
                    break;
                }
            }
            // unboxing fails when no card of the type is in the hand
            return card_spot;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return card_spot;
    }

    /*  findCardOfTwoTypes(int, int)
    **      The method checks the cards in the player's hand and then returns the position of one card of the two types,
    **      chosen randomly.
    **
    **      int type_first, type_secnd = the two card types;
     */
    private int findCardOfTwoTypes (int type_first, int type_secnd)
    {
        Integer card_spot = null;

        int card_spot_first = 0;

        int card_spot_second = 0;

        int selected_type = 0;

        try {
            for (int i = 0; i <= 4; i++)
            {
                if (cardType(this.hand.opponentCards[i]) == type_first && card_spot_first == 0)
                    card_spot_first = i;
                if (cardType(this.hand.opponentCards[i]) == type_secnd && card_spot_second == 0)
                    card_spot_second = i;

            }
            Random rand = new Random();
            selected_type = rand.nextInt(2);
            if (selected_type == 0) card_spot_second = card_spot_first;
            card_spot = card_spot_second;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return card_spot;
    }

    /*  findCardBetweenTypes(int, int)
    **      The method checks the cards in the player's hand and then returns the position of one card that is equal to one of the two types,
    **      chosen randomly.
    **
    **      int type_first, type_secnd = the two possible card types;
     */
    private int findCardBetweenTypes (int type_first, int type_secnd)
    {
        Integer card_spot = null;

        int card_first = 0;

        int card_secnd = 0;

        int card_third = 0;

        int selected_type = 0;

        try {
            for (int i = 0; i <= 4; i++)
            {
                if (cardType(this.hand.opponentCards[i]) == type_first && card_first == 0)
                    card_first = i;
                if (cardType(this.hand.opponentCards[i]) == type_secnd && card_secnd == 0)
                    card_secnd = i;
                if (cardType(this.hand.opponentCards[i]) == type_secnd && card_third == 0)
                    card_third = i;
            }
            Random rand = new Random();
            // The draw is 0 or 1 with equal odds: 0 returns the first type's slot and 1 the second
            // type's slot.
            selected_type = rand.nextInt(2);
            if (selected_type == 1) card_third = card_secnd;
            if (selected_type == 0) card_third = card_first;
            card_spot = card_third;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return card_spot;
    }

    /*  pickCardOfAnyType()
    **      The method checks the cards in the player's hand and then returns the position of a random card of type 1, 4, 2 or 3.
     */
    private int pickCardOfAnyType ()
    {
        int card_first = 0;

        int card_secnd = 0;

        int card_third = 0;

        int card_forth = 0;

        int selected_type = 0;

        try {
            for (int i = 0; i <= 4; i++)
            {
                if (cardType(this.hand.opponentCards[i]) == 1 && card_first == 0)
                    card_first = i;
                if (cardType(this.hand.opponentCards[i]) == 4 && card_secnd == 0)
                    card_secnd = i;
                if (cardType(this.hand.opponentCards[i]) == 2 && card_third == 0)
                    card_third = i;
                if (cardType(this.hand.opponentCards[i]) == 3 && card_forth == 0)
                    card_forth = i;

            }
            Random rand = new Random();
            // The draw is 0 to 3. 0 returns the type-1 slot, 1 the type-4 slot and 2 the type-2
            // slot. 3 falls through and returns the type-3 slot.
            selected_type = rand.nextInt(4);
            if (selected_type == 0) return card_first;
            if (selected_type == 1) return card_secnd;
            if (selected_type == 2) card_forth = card_third;


        }
        catch (Exception e) {
            e.printStackTrace();
            // If an exception is thrown, slot 0 is returned.
            card_forth = 0;
        }

        return card_forth;
    }

    /*  playAnotherCard()
    **      This method decides another card for the player to play.
     */

    private int playAnotherCard ()
    {
        // Picks a slot of a randomly drawn type that is present in the hand, avoiding value 7. If
        // no type 1 to 4 is present, sType.get(0) throws and -1 is returned.
        Log.i(this.logPrefix + "playAnotherCard", "playAnotherCard");

        boolean typeOne = false;

        boolean typeTwo = false;

        boolean typeThree = false;

        boolean typeFour = false;

        Integer selectedTypeAux = 0;

        Random rand = new Random();

        ArrayList sType = null;

        ArrayList sCard = null;

        int selected_card = 0;

        int typeOCard = 0;
        int typeTCard = 0;
        int typeTrCard = 0;
        int typeFCard = 0;

        try {
            for (int i = 0; i <= 4; i++)
            {
                if (cardType(this.hand.opponentCards[i]) == 1)
                    typeOCard++;
                if (cardType(this.hand.opponentCards[i]) == 4)
                    typeFCard++;
                if (cardType(this.hand.opponentCards[i]) == 2)
                    typeTCard++;
                if (cardType(this.hand.opponentCards[i]) == 3)
                    typeTrCard++;
            }
            Log.i(this.logPrefix + "playAnotherCard", "playAnotherCard");
            if (typeOCard > 0) typeOne = true;
            if (typeTCard > 0) typeTwo = true;
            if (typeTrCard > 0) typeThree = true;
            if (typeFCard > 0) typeFour = true;

            // Types are added in the order 1, 2, 3, 4, and the random index below is drawn over
            // this order.
            sType = new ArrayList();

            if (typeOne == true) sType.add(1);
            if (typeTwo == true) sType.add(2);
            if (typeThree == true) sType.add(3);
            if (typeFour == true) sType.add(4);

            int type_nbrTimes = 0;

            // Each pass draws the type again, until some slot qualifies.
            while (sCard == null  || sCard.size() == 0)
            {
                if (sType.size() > 1)
                {
                    // nextInt(size) gives 0 to size - 1, so any type in sType.
                    int selected_type = rand.nextInt(sType.size());
                    selectedTypeAux = (Integer) sType.get(selected_type);
                    Log.i(this.logPrefix + "playAnotherCard", "Select randomly one type; Selected type: " + selectedTypeAux);
                }
                else selectedTypeAux = (Integer) sType.get(0);


                sCard = new ArrayList();
                for (int j = 0; j <= 4; j++)
                {
                    Log.i(this.logPrefix + "playAnotherCard", "Selected type: " + selectedTypeAux + "; Card found in hand: " + this.hand.opponentCards[j]);

                    if (cardType(this.hand.opponentCards[j]) == selectedTypeAux && cardValue(this.hand.opponentCards[j]) != 7)
                    {
                        Log.i(this.logPrefix + "playAnotherCard", "Selected type card added to the arraylist: " + this.hand.opponentCards[j]);
                        sCard.add(j);
                    }
                }
                // type_nbrTimes is incremented at the end of each pass, so it first exceeds 10 on
                // the twelfth pass. From then on any non-empty slot without value 7 qualifies. If
                // none does, any non-empty slot qualifies.
                if (type_nbrTimes > 10 && sCard.size() == 0)
                {
                    for (int l = 0; l <= 4; l++)
                    {
                        if (cardType(this.hand.opponentCards[l]) != 0 && cardValue(this.hand.opponentCards[l]) != 7)
                        {
                            Log.i(this.logPrefix + "playAnotherCard", "Force adding cards: first step; added card: " + this.hand.opponentCards[l]);
                            sCard.add(l);
                        }
                    }
                    if (sCard.size() == 0)
                    {
                        for (int l = 0; l <= 4; l++)
                        {
                            if (cardType(this.hand.opponentCards[l]) != 0)
                            {
                                Log.i(this.logPrefix + "playAnotherCard", "Force adding cards: second step; added card: " + this.hand.opponentCards[l]);
                                sCard.add(l);
                            }
                        }
                    }
                }
                type_nbrTimes++;
            }

            // Gives 0 to size - 1. With a single entry, selected_card stays 0.
            if (sCard.size() > 1)
                selected_card = rand.nextInt(sCard.size());
            Log.i(this.logPrefix + "playAnotherCard", "Card selected randomly: " + sCard.get(selected_card));
            return (Integer) sCard.get(selected_card);
        }
        catch (Exception e) {
            Log.i(this.logPrefix + "playAnotherCard", "Exception: " + e.getMessage());
        }

        return -1;
    }



    /**
     * When every non-empty slot shares one type, returns the slot holding the greatest label.
     * Otherwise returns -1.
     */
    protected final int playSameTypeCard () {
        int card_spot = -1;
        int nbrSames = 0;

        try {
            // If no slot has type above 0, sType stays empty, cardType throws, and the catch makes
            // the method return -1.
            String sType = "";
            for (int i = 0; i <= 4; i++)
            {
                if (cardType(this.hand.opponentCards[i]) > 0)
                {
                    sType = this.hand.opponentCards[i];
                    break;
                }
            }

            for (int i = 0; i <= 4; i++)
            {

                if (cardType(sType) == cardType(this.hand.opponentCards[i]) || cardType(this.hand.opponentCards[i]) == 0)
                {
                    nbrSames++;
                }
            }

            // Empty slots count as matches, so 5 means every slot is either empty or of the
            // reference type.
            if (nbrSames == 5)
            {
                Log.i(this.logPrefix + "sameCardTypeRemaining", "Remaining cards are same type of : " + cardType(sType));
                ArrayList sCard = new ArrayList();
                for (int i = 0; i <= 4; i++)
                {
                    if (cardType(this.hand.opponentCards[i]) != 0)
                        sCard.add(this.hand.opponentCards[i]);
                }
                Object[] tabCards  = sCard.toArray();

                // The labels are Strings and sort in natural order. With a shared first digit they
                // order by value, so "109" comes before "110".
                Arrays.sort(tabCards);

                String print_tabCards = "";
                for (int i = 0; i < tabCards.length; i++)
                {
                    print_tabCards = print_tabCards + String.valueOf(tabCards[i]) + " - ";
                }
                // Drops the trailing " - " separator.
                Log.i(this.logPrefix + "sameCardTypeRemaining", "Sorted cards: " + print_tabCards.substring(0, print_tabCards.length() - 3));

                for (int i = 0; i <= 4; i++)
                {

                    if (tabCards[(tabCards.length - 1)].toString().equals(this.hand.opponentCards[i]))
                    {
                        Log.i(this.logPrefix + "sameCardTypeRemaining", "tabCards: " + tabCards[(tabCards.length - 1)] + "; Opponent hand: " + this.hand.opponentCards[i]);
                        Log.i(this.logPrefix + "sameCardTypeRemaining", "selected card position: " + i);
                        // State is saved only when a slot is returned.
                        saveToActivity();
                        return i;
                    }
                }

            }
            Log.i(this.logPrefix + "sameCardTypeRemaining", "No action required");
        }
        catch (Exception e) {
            Log.i(this.logPrefix + "sameCardTypeRemaining", "Exception" +  e.getMessage());
        }

        return card_spot;
    }


    /*
     * respondToAsk(final String)
     *
     * Occurs when an opponent plays a card, and it needs to be respondend to
     * Returns the hand/slot position of the card played in response
     */
    protected final int respondToAsk(final String opponentPlayedCard) {
        // Answers the opponent's card with a card of the same type if one exists. Otherwise it
        // plays the last non-empty slot.
        int card_spot = 0;
        try {

            Log.i(this.logPrefix + "computerSimpleResponse", "computerSimpleResponse");

            ArrayList sCard = new ArrayList();

            for (int i = 0; i <= 4; i++)
            {
                Log.i(this.logPrefix + "computerSimpleResponse", "opponent hand " +i +": "+ this.hand.opponentCards[i] + "; asked card: " + opponentPlayedCard);

                if(cardType(this.hand.opponentCards[i]) == cardType(opponentPlayedCard))
                {
                    sCard.add(i);
                }
            }

            Log.i(this.logPrefix + "computerSimpleResponse", "computerSimpleResponse");

            if (sCard.size() == 1)
            {
                card_spot = (Integer) sCard.get(0);
            }
            else if (sCard.size() > 1)
            {
                ArrayList table_card1 = new ArrayList();
                ArrayList table_card2 = new ArrayList();

                for (int i = 0; i <= sCard.size() -1; i++)
                {

                    // Only a strictly greater value counts as higher. Equal values go to the lower
                    // group.
                    if (cardValue(this.hand.opponentCards[(Integer) sCard.get(i)]) > cardValue(opponentPlayedCard))
                    {
                        table_card1.add(((Integer) sCard.get(i)));
                    }
                    else
                    {
                        table_card2.add(((Integer) sCard.get(i)));
                    }
                }

                Object[] higher_cards = table_card1.toArray();
                // These arrays hold slot indices, not values, so element 0 is the lowest slot
                // number in each group.
                Arrays.sort(higher_cards);

                Object[] lower_cards = table_card2.toArray();
                Arrays.sort(lower_cards);

                if (lower_cards.length > 0 && higher_cards.length > 0)
                {
                    Random rand = new Random();
                    // nextInt(9) gives 0 to 8. Draws 0 to 4 (five of nine) pick from the lower
                    // group, and 5 to 8 (four of nine) from the higher group.
                    int rand_action = rand.nextInt(9);

                    if (rand_action <= 4)
                    {
                        card_spot = Integer.valueOf(String.valueOf((lower_cards[0])));
                    }
                    else
                    {
                        card_spot = Integer.valueOf(String.valueOf((higher_cards[0])));
                    }
                }
                else if (lower_cards.length > 0 && higher_cards.length <= 0)
                {
                    card_spot = Integer.valueOf(String.valueOf((lower_cards[0])));
                }
                else if (lower_cards.length <= 0 && higher_cards.length > 0)
                {
                    card_spot = Integer.valueOf(String.valueOf((higher_cards[0])));
                }
            }
            else
            {
                int selected_card_first = 0;

                for (int i = 0; i <= 4; i++)
                {
                    if (cardType(this.hand.opponentCards[i]) != 0)
                    {
                        if (selected_card_first == 0)
                        {
                            // Integer.valueOf parses the whole label, so the label must consist
                            // only of digits.
                            selected_card_first = Integer.valueOf(this.hand.opponentCards[i]);

                            card_spot = i;
                        }
                        selected_card_first = Integer.valueOf(this.hand.opponentCards[i]);

                        card_spot = i;
                    }
                }
            }
            this.playedCards.add(this.hand.opponentCards[card_spot]);
            // Without the asked type, the played slot is then set to type 0, which the type counts
            // in askForCard ignore.
            if (sCard.size() == 0) this.hand.opponentCards[card_spot] = "0";
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a caught exception.
        saveToActivity();
        return card_spot;
    }
}
