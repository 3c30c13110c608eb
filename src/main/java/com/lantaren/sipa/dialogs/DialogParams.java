package com.lantaren.sipa.dialogs;

import android.content.Context;

import com.lantaren.sipa.R;

/**Parametros y Singleton para el manejo de las dialogos*/
public final class DialogParams 
{
	/**Contexto*/
	public Context context;
	
	/**Gravedad*/
	int gravity;
	
	/**Se puede cerrar*/
	private boolean cancelable = true;
	
	/**Mensaje*/
	String message;

	/**Titulo*/
	public String title;
	
	/**Icono*/
	int iconRes = R.drawable.ic_launcher;
	
	/**Fondo*/
	int backgroundRes = R.drawable.translucent_background_black;
	
	/**Listener para cuando cierre el dialogo*/
	CancelListener cancelListener = null;
	
	/**Texto 1 boton Positivo*/
	String positiveText;
	
	/**Texto 1 boton Negativo*/
	String negativeText;

	/**Texto 1 boton Neutral*/
	public String neutralText;

	/**Callback para boton positivo*/
	DialogCallback positiveCallback = null;
	
	/**Callback para boton negativo*/
	DialogCallback negativeCallback = null;
	
	/**Callback para boton neutral*/
	public DialogCallback neutralCallback = null;

	/**Constructor*/
	DialogParams()
	{}
}
