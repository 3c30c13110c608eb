package com.lantaren.sipa.dialogs;

import android.content.Context;

public class DialogBuilder
{

	public DialogBuilder(Context context)
	{
		// Each builder starts from fresh params, dropping the previous dialog's texts and
		// callbacks.
		DialogState.params = new DialogParams();
		DialogState.params.context = context;
	}

	/**
	 * Comando para poner el mensaje a mostrar
	 * @param message el mensaje
	 * @return this
	 */
	public DialogBuilder setMessage(String message)
	{
		DialogState.params.message = message;
		return this;
	}

	/**
	 * Comando para a paira poner el Mensaje
	 * @param messageResId es el recurso que contiene el mensaje
	 * @return this
	 */
	public DialogBuilder setMessageResId(int messageResId)
	{
		// Requires a non-null context.
		DialogState.params.message = DialogState.params.context.getString(messageResId);
		return this;
	}
}
