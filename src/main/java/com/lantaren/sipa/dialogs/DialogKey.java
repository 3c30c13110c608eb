/*
 * Intent extra keys, used through name(), for the dialog activities.
 */
package com.lantaren.sipa.dialogs;

public enum DialogKey 
{
	GRAVITY,
	MESSAGE,
	BACKGROUND,
	CANCELLABLE,
	PLAY,
	BUTTON_POSITIVE,
	BUTTON_NEGATIVE,
	BUTTON_NEUTRAL,
	TITLE,
	ICON
}
