/*
 * Holds index constants for the ccontrol attribute array and a one-entry sound array. Each
 * ccontrol_android_ constant is the position of its attribute in ccontrol.
 */
package com.lantaren.sipa;

public final class StyleableIds {

  public static final int ccontrol_android_background = 2;
  public static final int ccontrol_android_checked = 4;
  public static final int ccontrol_android_clickable = 3;
  /**
   * Order matters here, because reordering this array breaks the index constants. For example,
   * ccontrol_android_checked = 4 must still point at android.R.attr.checked.
   */
  public static final int[] ccontrol = new int[] {
    android.R.attr.textSize,
    android.R.attr.textColor,
    android.R.attr.background,
    android.R.attr.clickable,
    android.R.attr.checked,
    android.R.attr.src,
    android.R.attr.text
  };
  public static final int ccontrol_android_src = 5;
  public static final int ccontrol_android_text = 6;
  public static final int ccontrol_android_textColor = 1;
  public static final int ccontrol_android_textSize = 0;

  /**
   * sound_state_on is index 0, which is the only entry of sound.
   */
  public static final int sound_state_on = 0;
  public static final int[] sound = new int[] { 2130771968 };
}
