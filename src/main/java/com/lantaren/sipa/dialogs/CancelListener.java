package com.lantaren.sipa.dialogs;

/** Interface de listener para saber cuando se cierro el Dialogo */
public interface CancelListener
{}
