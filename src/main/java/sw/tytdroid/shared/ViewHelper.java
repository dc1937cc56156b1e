/*
 * Caches a regular and a bold Typeface in static fields for the whole process, either loaded from
 * app assets by font name or passed in ready-made. Each call to either overload replaces both
 * fields, and a null argument falls back to the system default or default bold face.
 */
package sw.tytdroid.shared;

import android.content.Context;
import android.graphics.Typeface;

public class ViewHelper {

	/**
	 * Both stay null until one of the uiInitTypeface overloads runs.
	 */
	protected static Typeface typeFace = null;
	protected static Typeface typeFaceBold = null;
	/**
	 * Font usado en la aplicación
	 */
	protected static String typeFaceFolder = "fonts/"; //carpeta donde están las fuentes 
	protected static String typeFaceExtension = ".otf";

	/**
	 * The asset path is folder + name + extension, so the name "Name" loads "fonts/Name.otf".
	 */
	public static void uiInitTypeface(Context context , String typeFacePicked , String typeFaceBoldPicked) {
		if (typeFacePicked != null) {
			typeFace = Typeface.createFromAsset(context.getAssets(), typeFaceFolder 
				+ typeFacePicked + typeFaceExtension);
		} else {
			typeFace = Typeface.DEFAULT;
		}
		if (typeFaceBoldPicked != null) {
			typeFaceBold = Typeface.createFromAsset(context.getAssets(), typeFaceFolder 
				+ typeFaceBoldPicked + typeFaceExtension);
		} else {
			typeFaceBold = Typeface.DEFAULT_BOLD;
		}
	}
	
	/**
	 * Método para forzar caché de fuente
	 */
	public static void uiInitTypeface(Typeface typeFacePicked , Typeface typeFaceBoldPicked) {
		if (typeFacePicked != null) {
			typeFace = typeFacePicked;
		} else {
			typeFace = Typeface.DEFAULT;
		}
		if (typeFaceBoldPicked != null) {
			typeFaceBold = typeFaceBoldPicked;
		} else {
			typeFaceBold = Typeface.DEFAULT_BOLD;
		}
	}
}
