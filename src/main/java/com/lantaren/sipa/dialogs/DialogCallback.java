package com.lantaren.sipa.dialogs;

/**
 * Called on the main thread after the alert has finished and the builder's delay has passed.
 */
public interface DialogCallback
{
	/** Ejecutar cada vez que se de click en un boton*/
	void onAction();
}
