package com.lantaren.sipa.dialogs;

import android.content.Context;
import android.content.Intent;

import com.lantaren.sipa.R;

/**
 * Builds an alert by writing into the shared DialogState.params and starting AlertActivity from
 * them. Button callbacks stay in params and never go into the Intent.
 */
public final class AlertBuilder extends DialogBuilder
{
	/**Valida si se esta mostrando*/
	private boolean shown = false;

	/**Tiempo de retrazo*/
	int delayMillis = 200;

	/**TAG para log*/
	private String tag;
	
	/** Constructor Principal */
	public AlertBuilder(Context context)
	{
		super(context);
		this.tag = getClass().getSimpleName() + ": ";
	}

	// ====================================================================
	// Metodos para Dandole formato
	// ====================================================================

	/**
	 * Comando para a paira poner el texto para el boto OK
	 * 
	 * @param textResId
	 *            es el recurso que contiene el texto
	 * @param listener
	 *            callback a ejecutar en caso de click
	 * @return this
	 */
	public final AlertBuilder setPositiveButton(int textResId, DialogCallback listener)
	{
		// Needs params.context to be set, since the text is resolved from the resource right away.
		DialogState.params.positiveText = DialogState.params.context.getString(textResId);
		DialogState.params.positiveCallback = listener;
		return this;
	}

	/**
	 * Comando para a paira poner el texto para el boto Cancelar
	 * 
	 * @param textResId
	 *            es el recurso que contiene el texto
	 * @param listener
	 *            callback a ejecutar en caso de click
	 * @return this
	 */
	public final AlertBuilder setNegativeButton(int textResId, DialogCallback listener)
	{
		DialogState.params.negativeText = DialogState.params.context.getString(textResId);
		DialogState.params.negativeCallback = listener;
		return this;
	}

	// ====================================================================
	// Inicar el Dialogo
	// ====================================================================
	/** Muestra el dialogo */
	public final AlertBuilder show()
	{
		final Intent intent = new Intent(DialogState.params.context, AlertActivity.class);
		intent.putExtra(DialogKey.ICON.name(), DialogState.params.iconRes);
		// A null or empty title falls back to the app name, so the alert always gets a non-empty
		// title.
		if((DialogState.params.title == null) ||(DialogState.params.title.equals("")))
			DialogState.params.title = DialogState.params.context.getString(R.string.app_name);
		intent.putExtra(DialogKey.TITLE.name(), DialogState.params.title);
		intent.putExtra(DialogKey.MESSAGE.name(), DialogState.params.message);
		intent.putExtra(DialogKey.GRAVITY.name(), DialogState.params.gravity);
		intent.putExtra(DialogKey.BACKGROUND.name(), DialogState.params.backgroundRes);
		// Null texts are still put, so AlertActivity sees the key and hides that button.
		intent.putExtra(DialogKey.BUTTON_POSITIVE.name(), DialogState.params.positiveText);
		intent.putExtra(DialogKey.BUTTON_NEGATIVE.name(), DialogState.params.negativeText);
		intent.putExtra(DialogKey.BUTTON_NEUTRAL.name(), DialogState.params.neutralText);
		//Colocar el Dialogo como Mostrado
		shown = true;
		//Indicar que se debe mostrar encima de las otras activities
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//Iniciar la activity
		DialogState.params.context.startActivity(intent);
		//Guarda builder
		AlertActivity.pendingBuilder = this;
		
		return this;
	}

}
