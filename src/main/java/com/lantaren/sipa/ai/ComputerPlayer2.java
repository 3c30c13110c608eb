/*
 * Picks the computer's card move for a game on top of a ComputerPlayer base, using state that
 * syncFromActivity refreshes at the start of each public call. chooseAsk and chooseResponse roll
 * dice gated by difficulty level and opponentPlayedCount, and may call trySuperAsk or
 * trySuperResponse. Those pick a card not yet in playedCards, record it there, and write it into
 * the lowest-valued slot of hand.opponentCards, returning that slot index. On success the caller
 * runs saveToActivity; otherwise playSameTypeCard, askForCard or respondToAsk decide. Each helper
 * signals "no move" with -1, and exceptions also become -1.
 */
package com.lantaren.sipa.ai;

import android.util.Log;

import com.lantaren.sipa.GameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Relies on inherited state: level, opponentPlayedCount, opponentPoint, sevenCards,
 * playerSevenCount, playedCards, opponentDownTypes and hand.
 */
public final class ComputerPlayer2 extends ComputerPlayer {
	
	/**
	 * Prefix for every log tag, so tags read like "ComputerPlayer2: computerAsking"; the class is
	 * final, so getClass always names this class.
	 */
	final public String logTag = this.getClass().getSimpleName() +  ": ";
	
	/**
	 * Captured once when the player is constructed and never reassigned, so later syncs read from
	 * that same activity instance.
	 */
	private GameActivity activity2 = GameActivity.getInstance();
	/**
	 * Raw list holding the activity's full card set; null until the first syncFromActivity, and
	 * read only by trySuperResponse as the candidate pool.
	 */
	private ArrayList allCards;
	
	/**
	 * The base state is refreshed first, then allCards, so each public entry works on current
	 * activity data.
	 */
	@Override
	protected final void syncFromActivity() {
		super.syncFromActivity();
		this.allCards = activity2.getAllCards();
	}
	
	// Returns "count" distinct random digits from 0 to 9
	private static ArrayList randomDigits(int count){
		ArrayList c = new ArrayList();
		for(int x=0; x<10; x++){
			c.add(x);
		}	        
		// The shuffle makes the first count entries a uniform random set, so a digit drawn from 0
		// to 9 is contained with chance count/10, e.g. 4 digits give 40%.
		Collections.shuffle(c);
		ArrayList finalcard = new ArrayList();
		// count must stay between 0 and 10; above 10, c.get throws IndexOutOfBoundsException,
		// which is why NORMAL clamps with Math.min and HARD only reaches this with at most 8.
		for(int x=0; x<count; x++){
			finalcard.add(c.get(x));
		}
		return finalcard;
	}
	

	/**
	 * Returns a slot index from trySuperAsk or playSameTypeCard, otherwise askForCard's result; -1
	 * when an exception is thrown anywhere inside.
	 */
	public final int chooseAsk() {		   
		int noPosition = -1;
		try{
			// Must run first so the level, counter and card fields read below are current for this
			// turn.
			syncFromActivity();		
			Random random = new Random();		
			Log.i(logTag + "computerAsking", "level: " + level + "; opponent counter: " + this.opponentPlayedCount);
			// NORMAL tries only when opponentPlayedCount exceeds 3, and trySuperAsk applies its own
			// chance on top.
			if (this.level == Difficulty.NORMAL.getValue()) {
				// Example: a count of 4 reaches trySuperAsk, a count of 3 goes straight to the
				// same-type fallback.
				if (this.opponentPlayedCount > 3) {
					Log.i(logTag + "computerAsking", "NORMAL: One with NORMAL Level tried as cheat first");
					int normalPosition = trySuperAsk();
					if (normalPosition != -1) {
						this.saveToActivity();
						return normalPosition;
					}
					Log.i(logTag + "computerAsking", "NORMAL: Cheat card not playable and tried playing same type for NORMAL level");
				}			
			} else if (this.level == Difficulty.HARD.getValue()) {
				// A roll of 90 to 99 (10%) tries with opponentPlayedCount above 1. Otherwise it still
				// tries when opponentPlayedCount exceeds 2.
				int hardDice = random.nextInt(100);
				// A count of exactly 2 tries only on the 10% roll; any count above 2 tries either
				// through this branch or the next one.
				if ((this.opponentPlayedCount > 1) && (hardDice >= 90)) {
					Log.i(logTag + "computerAsking", "Cheat maybe for HARD level");
					int hardCheatPosition = trySuperAsk();
					if (hardCheatPosition != -1) {
						this.saveToActivity();
						return hardCheatPosition;
					}
					Log.i(logTag + "computerAsking", "HARD: Cheat card not playable and tried playing same type for HARD level");
				} else if (this.opponentPlayedCount > 2) {
					Log.i(logTag + "computerAsking", "Non cheat case because of dice roll");
					int hardPosition = trySuperAsk();
					if (hardPosition != -1) {
						this.saveToActivity();
						return hardPosition;
					}
					Log.i(logTag + "computerAsking", "HARD: Cheat card not playable and tried playing same type for HARD level");
				}			
			} else if (this.level == Difficulty.INSANE.getValue()) {
				int insaneDice = random.nextInt(100);
				// Same shape as HARD but with a 50% roll: a count of 2 tries half the time, and
				// any count above 2 always tries.
				if ((this.opponentPlayedCount > 1) && (insaneDice >= 50)) {
					Log.i(logTag + "computerAsking", "Cheat maybe for INSANE level");
					int insaneCheatPosition = trySuperAsk();
					if (insaneCheatPosition != -1) {
						this.saveToActivity();
						return insaneCheatPosition;
					}
					Log.i(logTag + "computerAsking", "HARD: Cheat card not playable and tried playing same type for INSANE level");
				} else if (this.opponentPlayedCount > 2) {
					Log.i(logTag + "computerAsking", "Non cheat case because of dice roll");
					int insanePosition = trySuperAsk();
					if (insanePosition != -1) {
						this.saveToActivity();
						return insanePosition;
					}
					Log.i(logTag + "computerAsking", "HARD: Cheat card not playable and tried playing same type for INSANE level");
				}			
			}				
			Log.i(logTag + "computerAsking", "Cheat card not played let's try playing same type");
			// Reached when no level matched, the counter gates failed, or trySuperAsk returned -1.
			int position = playSameTypeCard();
			if (position == -1) {
				Log.i(logTag + "computerAsking", "Cheat card not played; card possition (-1)");
				Log.i(logTag + "computerAsking", "Ok! same type card not played let's try asking card to opponent");
				position = askForCard();
			} else {
				// State is written back only when a same-type card was chosen.
				this.saveToActivity();
			}
			return position;
		} catch (final Exception exception) {
			exception.printStackTrace();
			return noPosition;
		}
	}
	
	
	/**
	 * Returns the slot index in hand.opponentCards that now holds a seven, or -1 when chance,
	 * timing, candidates, the safety roll or the slot search rule it out.
	 */
	private int trySuperAsk() {
		try {
			int decision = 0;
			int percentage;
			// Integer halving: opponentPoint 0 or 1 gives 1, 4 gives 3, 9 gives 5.
			if ((opponentPoint / 2) == 0) {
				percentage = 1;
			} else {
				// Example: opponentPoint 6 halves to 3, giving percentage 4.
				percentage = (opponentPoint / 2) + 1;
			}				
			final Random result = new Random();					 
			if (this.level == Difficulty.INSANE.getValue()) {
				int highsecuredice = result.nextInt(10);
				Log.i(logTag + "superAsk()", "60% cheat; hsd:" + highsecuredice);
				// percentage exceeds 1 exactly when opponentPoint is 2 or more, so INSANE then
				// always decides yes; below that the 6-digit check gives 60%.
				if (percentage > 1) {
					decision = 1;
				} else {
					if (randomDigits(6).contains(highsecuredice)) {
						Log.i(logTag + "superAsk()", "Cheating chance is accepted.");
						decision = 1;
					}
				}
			} else if (this.level == Difficulty.HARD.getValue()) {
				int highsecuredice = result.nextInt(10);
				Log.i(logTag + "superAsk()", "40% cheat; hsd:" + highsecuredice);
				// percentage exceeds 2 from opponentPoint 4 up; below that, percentage 1 or 2
				// checks 4 or 8 digits, so 40% for opponentPoint 0 to 1 and 80% for 2 to 3.
				if (percentage > 2) {
					decision = 1;
				} else {
					if (randomDigits(percentage * 4).contains(highsecuredice)) {
						Log.i(logTag + "superAsk()", "Cheating chance is accepted.");
						decision = 1;
					}
				}
			} else if (this.level == Difficulty.NORMAL.getValue()) {
				int highsecuredice = result.nextInt(10);
				Log.i(logTag + "superAsk()", "20% cheat; hsd:" + highsecuredice);
				// Gives 20% per step of percentage, up to all ten digits from an opponentPoint of 8.
				if (randomDigits(Math.min(percentage * 2, 10)).contains(highsecuredice)) {
					Log.i(logTag + "superAsk()", "Cheating chance is accepted.");
					decision = 1;
				}
			}				 
			if (decision == 0) {
				Log.i(logTag + "superAsk()", "No oportunity to cheat inside the if clause.");
				// With no chance granted, only level at or above INSANE with opponentPoint of at
				// least 2 goes on to the scan.
				if ((this.level >= Difficulty.INSANE.getValue()) && (opponentPoint >= 2)) {
					Log.i(logTag + "superAsk()", "No oportunity to cheat but continue to check if opponent didn't already play seven card");
				} else {
					return -1;
				}
			} else {
				// Proceeds only when the sevens outside the player's hand exceed 5 -
				// opponentPlayedCount. For example, 4 sevens with 1 in the player's hand leaves 3,
				// and opponentPlayedCount 3 needs more than 2, so it passes.
				if ((this.sevenCards.length - this.playerSevenCount) <= (5 - this.opponentPlayedCount)) {
					Log.i(logTag + "superAsk()", "cheat cancelled due to no right time; total sevens cards: " + this.sevenCards.length + "; player sevens: " + this.playerSevenCount + "; opponent counter: " + this.opponentPlayedCount);
					return -1;
				}					
			}				 
			// Candidates are sevens not in playedCards whose type is not in opponentDownTypes.
			ArrayList alreadyownedcards = new ArrayList();
			for (int x2 = 0; x2 <= this.sevenCards.length - 1; x2++) {				 
				int removedcard = 0;					 
				// A seven is dropped when it equals, by String.equals, any entry of playedCards.
				for (int z = 0; z <= this.playedCards.size() - 1; z++) {
					Log.i(logTag + "superAsk()", "remaining seven cards " + x2 + ": " + this.sevenCards[x2] + "; super already played cards: " + this.playedCards.get(z));					 
					if (this.sevenCards[x2].equals(this.playedCards.get(z))) {						 
						Log.i(logTag + "superAsk()", "Seven card already played or owned by played: " + this.sevenCards[x2]);
						removedcard = 1;
						break;
					}
				}					 
				if (removedcard == 0) {
					Log.i(logTag + "superAsk()", "Seven card not played yet: " + this.sevenCards[x2]);
					int found = 0;						 
					if (this.opponentDownTypes.size() > 0) {
						for (int b = 0; b <= this.opponentDownTypes.size() - 1; b++) {
							// A still-unplayed seven is also dropped when any entry of
							// opponentDownTypes has the same cardType.
							if (cardType((String) this.opponentDownTypes.get(b)) == cardType(this.sevenCards[x2])) {									 
								Log.i(logTag + "superAsk()", "Seven card " + this.sevenCards[x2] + " type down");
								found = 1;
								break;
							}
						}
					}						 
					if (found == 0) {
						Log.i(logTag + "superAsk()", "Seven card " + this.sevenCards[x2] + " type not down and added to seven list");
						alreadyownedcards.add(this.sevenCards[x2]);
					}
				}					 
			}			 
			final int playablecards = alreadyownedcards.size();			 
			Log.i(logTag + "superAsk()", "playable seven card(s) before safety test: " + playablecards);
			if (playablecards > 0) {
				Object[] myLists = alreadyownedcards.toArray();
				ArrayList remainingcards = new ArrayList();
				// Passes for rolls 11 to 99, 89 of the 100 values; rolls 0 to 10 return -1 without
				// playing.
				if ((result.nextInt(100)) > 10) {
					Log.i(logTag + "superAsk()", "10% isn't oportunity to play safe and will try to play safely first.");
					for (int x2 = 0; x2 < myLists.length; x2 ++) {
						Log.i(logTag + "superAsk()", "Seven card to test for safety playing: " + myLists[x2]);
						int found = 0;							
						// A candidate counts as safe only when no card in hand.playerCards shares
						// its cardType.
						for (int b = 0; b <= this.hand.playerCards.length - 1; b++) {
							if (cardType(String.valueOf(myLists[x2])) == cardType(this.hand.playerCards[b])) {
								Log.i(logTag + "superAsk()", "Seven card: " + myLists[x2] + "; Counter card: " + this.hand.playerCards[b]);
								found = 1;
								break;
							}
						}							
						if (found == 0) {
							Log.i(logTag + "superAsk()", "Safely playable seven card: " + myLists[x2]);
							remainingcards.add(String.valueOf(myLists[x2]));
						}
					}						
					// The count is taken before the safety filter, so it needs at least 5 -
					// opponentPlayedCount candidates and also at least one safe one.
					if (playablecards < (5 - this.opponentPlayedCount)) {
						Log.i(logTag + "superAsk()", "No completely playable seven card in opponent hand and later checking more related to the context");
						Log.i(logTag + "superAsk()", "Seven card(s): " + remainingcards.size() + "; Compter: " + this.opponentPlayedCount);						 
						return -1;													
					} else if (remainingcards.size() <= 0) {
						Log.i(logTag + "superAsk()", "Computer hasn't completely playable seven card in hand and later checlign more related to context.");						 
						return -1;
					}
					// The first safe candidate, in sevenCards order, is chosen and recorded in
					// playedCards so later scans exclude it.
					this.playedCards.add((String) remainingcards.get(0));
					// Replace the opponent's lowest card with the cheat card
					boolean found = false;
					int smallestValue = 0;
					int cardposition = 0;						 
					// smallestValue 0 means none chosen yet, so the first card with a positive
					// type is taken; only a strictly smaller value replaces it, so values 5, 3, 3
					// in slots 0 to 2 pick slot 1.
					for (int x2 = 0; x2 <= this.hand.opponentCards.length - 1; x2++) {							
						if (cardType(this.hand.opponentCards[x2]) <= 0) {
							continue;
						}
						if ((smallestValue != 0) && (smallestValue <= cardValue(this.hand.opponentCards[x2]))) {
							continue;
						} else {
							smallestValue = cardValue(this.hand.opponentCards[x2]);
							cardposition = x2;
							found = true;
						}
					}						
					if (found) {
						Log.i(logTag + "superAsk()", "Cheat card allocated to smallest oppornent card computer hand");
						// The chosen slot is overwritten in place, and chooseAsk saves the result
						// because the returned index is not -1.
						this.hand.opponentCards[cardposition] = (String) remainingcards.get(0);
						return cardposition;						
					} else {
						Log.e(logTag + "superAsk()", "Error while looking for smallest card notfound.");
						return -1;
					}

					
				} else {
					Log.i(logTag + "superAsk()", "10% not oportunity to play safe cheat card.");
					return -1;
				}
			} else {
				Log.i(logTag + "superAsk()", "No playable seven card.");
				return -1;
			}
		} catch (final Exception superAsking) {
			// Any exception is logged at info level with its message and turned into -1, leaving
			// chooseAsk to fall back.
			Log.i(logTag + "superAsk", "Exception: " + superAsking.getMessage());
			return -1;
		}
	}

 
	/**
	 * NORMAL attempts a swap on 70% of calls, HARD on 40% and INSANE on every call. On -1 it falls
	 * back to respondToAsk, and an exception returns -1.
	 */
	public final int chooseResponse(String card2response) {	 
		// Stays -1 if an exception occurs before respondToAsk assigns it.
		int position = -1;
		try {
			syncFromActivity();		
			Random random = new Random();		
			Log.i(logTag + "computerResponding", "level: " + this.level + "; opponent counter: " + this.opponentPlayedCount);
			if (this.level == Difficulty.NORMAL.getValue()) {				
				int normalDice = random.nextInt(100);
				// Rolls 30 to 99 pass, 70 of 100 values; HARD below passes on 60 to 99, 40 of 100.
				if (normalDice >= 30) {
					Log.i(logTag + "computerResponding", "Possibility to play super for final result card");
					int normalPosition = trySuperResponse(card2response);
					if (normalPosition != -1) {
						this.saveToActivity();
						return normalPosition;
					}
					Log.i(logTag + "computerResponding", "Failed to play super card for NORMAL level");
				}	
			} else if (this.level == Difficulty.HARD.getValue()) {
				int hardDice = random.nextInt(100);
				if (hardDice >= 60) {
					Log.i(logTag + "computerResponding", "Possibility to play super for final result card");
					int hardPosition = trySuperResponse(card2response);
					if (hardPosition != -1) {
						this.saveToActivity();
						return hardPosition;
					}
					Log.i(logTag + "computerResponding", "Failed to play super card for HARD level");
				}
			} else if (this.level == Difficulty.INSANE.getValue()) {
				Log.i(logTag + "computerResponding", "Possibility to play super for final result card");
				int insanePosition = trySuperResponse(card2response);
				if (insanePosition != -1) {
					this.saveToActivity();
					return insanePosition;
				}
				Log.i(logTag + "computerResponding", "Failed to play super card for INSANE level");
			}				
			// Reached whenever no swap was made; respondToAsk's result is returned as is.
			position = respondToAsk(card2response);			
		} catch (final Exception exception) {
			exception.printStackTrace();
			return position;
		}
		return position;
	}
	
	 		 	
	/**
	 * The swap is cancelled when opponentDownTypes already holds the response card's type.
	 * Candidates are cards in allCards of the same type and higher value.
	 */
	private int trySuperResponse(String card2response) {
		// Holds the chosen slot; returned only after a successful placement, every other path
		// returns -1.
		int cardPosition = 0;
		try {
			int decision = 0;
			final Random result = new Random();					 
			// Combined with chooseResponse's gate, a swap is decided on about 70% times 20% = 14%
			// of NORMAL calls, 40% times 40% = 16% of HARD calls and 60% of INSANE calls.
			if (this.level == Difficulty.INSANE.getValue()) {
				int highsecuredice = result.nextInt(10);
				Log.i(logTag + "superResponse()", "60% cheat; hsd:" + highsecuredice);
				if (randomDigits(6).contains(highsecuredice)) {
					Log.i(logTag + "superResponse()", "60% cheating; Accepted.");
					decision = 1;
				}					
			} else if (this.level == Difficulty.HARD.getValue()) {
				int highsecuredice = result.nextInt(10);
				Log.i(logTag + "superResponse()", "40% cheat; hsd:" + highsecuredice);
				if (randomDigits(4).contains(highsecuredice)) {
					Log.i(logTag + "superResponse()", "40% cheating; Accepted.");
					decision = 1;
				}					
			} else if (this.level == Difficulty.NORMAL.getValue()) {
				int highsecuredice = result.nextInt(10);
				Log.i(logTag + "superResponse()", "20% cheat; hsd:" + highsecuredice);
				if (randomDigits(2).contains(highsecuredice)) {
					Log.i(logTag + "superResponse()", "20% cheating; Accepted.");
					decision = 1;
				}
			}				 
			if (decision == 0) {					
				Log.i(logTag + "superResponse()", "No chance for cheating.");
				return -1;
			}				 
			Log.i(logTag + "superResponse()", "Great chance for oppornoment logical cheating.");
			ArrayList playablecards = new ArrayList();
			if (this.opponentDownTypes.size() > 0) {
				Log.i(logTag + "superResponse()", "Checking opponent type down.");
				for (int b = 0; b < this.opponentDownTypes.size(); b++) {
					if (cardType((String) this.opponentDownTypes.get(b)) == cardType(card2response)) {
						Log.i(logTag + "superResponse()", "opponent type card already down; cheating canceled.");
						return -1;
					}
				}
			}
			// Candidates keep allCards order and need strictly higher value, so responding to a
			// value 5 card admits only values 6 and up of that type, and the first one left is
			// used.
			for (int x2 = 0; x2 < this.allCards.size(); x2++) {
				if (cardType(card2response) == cardType((String) this.allCards.get(x2))) {
					if (cardValue(card2response) < cardValue((String) this.allCards.get(x2))) {
						playablecards.add((String) this.allCards.get(x2));
					}
					
				}
			}
			if (playablecards.size() > 0) {
				if (this.playedCards.size() > 0) {
					Log.i(logTag + "superResponse()", "Removing cards already played.");
					boolean checking = false;
					// A removal sets checking false, forcing another full pass; the loop ends only
					// after a pass removes nothing, so no remaining candidate equals a playedCards
					// entry.
					while (checking == false) {
						checking = true;
						for (int foundcard = 0; foundcard < playablecards.size(); foundcard++) {
							for (int b = 0; b <= this.playedCards.size() - 1; b++) {
								Log.i(logTag + "superResponse()","playable cards at position " + foundcard + ": " + playablecards.get(foundcard) + "; super already played cards: " + this.playedCards.get(b));									
								if (((String) this.playedCards.get(b)).equals(playablecards.get(foundcard))) {
									Log.i(logTag + "superResponse()","Card already played or owned by player removed: " + playablecards.get(foundcard));
									playablecards.remove(foundcard);
									checking = false;
									break;
								}
							}							 
						}
					}					 
				}				 
				if (playablecards.size() > 0) {
					// Marked as played before the slot search, as in trySuperAsk.
					this.playedCards.add((String) playablecards.get(0));
					Log.i(logTag + "superResponse()", "selected cheat card: " + playablecards.get(0));
					// Replace the opponent's lowest card with the cheat card
					boolean found = false;
					int smallestValue = 0;
					// Smallest-value selection matches trySuperAsk: types at or below 0 are
					// skipped and the earliest card wins a tie.
					for (int x2 = 0; x2 < this.hand.opponentCards.length; x2++) {						
						if (cardType(this.hand.opponentCards[x2]) > 0) {
							if ((smallestValue != 0) && (smallestValue <= cardValue(this.hand.opponentCards[x2]))) {
								continue;
							} else {
								Log.i(logTag + "superResponse()", "looking for smallest card to replace in opponent hand to perform the cheat: founded one: " + this.hand.opponentCards[x2] + " at position: " + x2);
								smallestValue = cardValue(this.hand.opponentCards[x2]);
								cardPosition = x2;
								found = true;							
							}								
						}
					}						
					if (found) {
						Log.i(logTag + "superResponse()", "cheating hidden");							
						// The chosen slot now holds the higher card; control falls through to
						// return its index, and chooseResponse then saves.
						this.hand.opponentCards[cardPosition] = (String) playablecards.get(0);
					} else {
						Log.i(logTag + "superResponse()", "Smallest card not found.");
						return -1;						 			
					}						
				} else  {
					Log.i(logTag + "superResponse()", "No playable card left for cheating.");
					return -1;
				}				 
			} else {
				Log.i(logTag + "superResponse()", "No playable card for cheating.");
				return -1;
			}
		} catch (final Exception exception) {
			exception.printStackTrace();
			return -1;
		}
		Log.i(logTag + "superResponse()", "final cheat card postion returned: " + cardPosition);
		return cardPosition;		 
	}
	
}
