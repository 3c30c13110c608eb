/*
 * Holds the single shared DialogParams, which each DialogBuilder constructor replaces.
 */
package com.lantaren.sipa.dialogs;

public final class DialogState {

	/**Alerta Singleton*/
	public static DialogParams params;
}
