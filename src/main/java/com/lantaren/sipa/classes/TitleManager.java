package com.lantaren.sipa.classes;

import android.content.Context;
import android.util.SparseArray;

import com.lantaren.sipa.R;

/**
 * The Class TitleManager. 
 */
public final class TitleManager {
	
	/**
	 * The instance associated to the singleton.
	 */
	private static TitleManager instance;
	
	/**
	 * The app context used to resolve the title strings.
	 */
	private static Context appContext;
	
	/**
	 * An array with the available titles associated to the app.
	 */
	private static SparseArray titleThresholds = new SparseArray();
	
	/**
	 * Maps the minimum points of each level to its title.
	 */
	static {
		// SparseArray keeps keys sorted whatever the insertion order, so keyAt walks the
		// thresholds in ascending order. A repeated key would replace the earlier title.
		titleThresholds.put(0, R.string.title_beginner);
		titleThresholds.put(500, R.string.title_novice);
		titleThresholds.put(1100, R.string.title_learner);
		titleThresholds.put(1800, R.string.title_player);
		titleThresholds.put(2600, R.string.title_senior);
		titleThresholds.put(3500, R.string.title_fan);
		titleThresholds.put(4500, R.string.title_leader);
		titleThresholds.put(5600, R.string.title_coach);
		titleThresholds.put(6800, R.string.title_advisor);
		titleThresholds.put(8100, R.string.title_director);
		titleThresholds.put(9500, R.string.title_dealer);
		titleThresholds.put(11000, R.string.title_trader);
		titleThresholds.put(12600, R.string.title_commander);
		titleThresholds.put(14300, R.string.title_doctor);
		titleThresholds.put(16100, R.string.title_professor);
		titleThresholds.put(18000, R.string.title_veteran);        
		titleThresholds.put(20000, R.string.title_freak);
		titleThresholds.put(22100, R.string.title_champion);
		titleThresholds.put(24300, R.string.title_analyst);
		titleThresholds.put(26600, R.string.title_general);
		titleThresholds.put(29000, R.string.title_expert);
		titleThresholds.put(31500, R.string.title_shark);
		titleThresholds.put(33100, R.string.title_specialist);
		titleThresholds.put(35800, R.string.title_elder);
		titleThresholds.put(38600, R.string.title_dominator);
		titleThresholds.put(41500, R.string.title_maestro);
		titleThresholds.put(44500, R.string.title_wizard);
		titleThresholds.put(47600, R.string.title_king);
		titleThresholds.put(50800, R.string.title_authority);
		titleThresholds.put(54100, R.string.title_emperor);
		titleThresholds.put(57500, R.string.title_pro);
		titleThresholds.put(61000, R.string.title_master);
		titleThresholds.put(65000, R.string.title_great_master);
		// This title applies to every score from 70000 upward.
		titleThresholds.put(70000, R.string.title_utimate_master);
	}
	
	/** 
	 * Class constructor.
	 */
	private TitleManager() {

	}
	
	/**
	 * Set the context of the current app. 
	 * 
	 * @param context
	 * 		The current app {@link Context}
	 */
	public static void setContext(Context context) {
		// Must be set before getTitle or getLevelOfTitle, which resolve strings through it.
		appContext = context;
	}
	
	/**
	 * Synchronously return the current instance of the object.
	 * 
	 * @return 
	 * 		The object instance.
	 */
	public static synchronized TitleManager getInstance() {
		if (instance == null) {
			instance = new TitleManager();
		}
		return instance;
	}
	
	/**
	 * Return the title associated to a point range.
	 * 
	 * @param points
	 * 		The current accumulated points.
	 * 
	 * @return
	 * 		The title as a {@link String}
	 */
	public static String getTitle(int points) {
		
		int thresholdIndex;
		int point = 0;
		 		
		// Walks down from the highest threshold to the first one at or below points. E.g. 1200
		// stops at 1100, the learner title. For negative points the loop ends with point still
		// holding key 0, so beginner.
		for (thresholdIndex = titleThresholds.size() - 1; thresholdIndex >= 0; thresholdIndex--) {    
			point = titleThresholds.keyAt(thresholdIndex);
		    
		    if (point <= points) {
		        break;
		    }
		}
		return appContext.getString(((Integer) titleThresholds.get(point)).intValue());
	}
	
	/**
	 * Return the associated level of the title.	
	 * 
	 * @param title
	 * 		The title text.
	 * 
	 * @return
	 * 		The associated level of the title
	 */
	public static int getLevelOfTitle(String title) {
		
		int thresholdIndex;
		int point = 0;
		
		for (thresholdIndex = titleThresholds.size() - 1; thresholdIndex >= 0; thresholdIndex--) {
			point = titleThresholds.keyAt(thresholdIndex);
			// Compares against the resolved strings, so the title must be in the current locale's
			// text. If two titles share a text, the higher threshold wins.
			if (title.equals(appContext.getString(((Integer) titleThresholds.get(point)).intValue()))) {
				break;
			}
		}		
		// The level is the threshold divided by 50, at least 1. E.g. 1100 gives 22, 70000 gives
		// 1400, and the 0 threshold or an unmatched title gives 1.
		return (point / 50) > 0 ? (point / 50) : 1;
	}
	
	/**
	 * Return the level as associated to a point range.
	 * 
	 * @param points
	 * 		The current accumulated points.
	 * 
	 * @return
	 * 		The level associated to the point range.
	 */
	public static int getLevelForPoints(int points) {
		// Goes through the title text, so a score maps to the level of its threshold. E.g. 1200
		// and 1799 both give 22.
		return getLevelOfTitle(getTitle(points));
	}
}
