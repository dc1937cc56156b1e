/*
 * Analytics settings kept as static strings: a subdomain, a site and a subsite identifier, and a
 * set of classification level codes.
 */
package sw.tytdroid.shared;

public class XitiTags {
	public static String SUBDOMAIN = "logi242";
	public static String SITEID = "YOUR_SITE_ID";
	public static String SUBSITE = "";
	
	// Niveles de clasificación de la web
	public static String NO_CLASIFICADO = "0";
	/**
	 * Level codes are consecutive numeric strings from "0" to "16"; none is final, so any class
	 * can overwrite them at run time.
	 */
	public static String LUGAR = "1";
	public static String LUGAR_FICHA = "2";
	public static String LUGAR_BUSQUEDA = "3";
	public static String MAPAS = "4";
	public static String MAPAS_MAPA = "5";
	public static String OCIO = "6";
	public static String OCIO_ESQUI  = "7";
	public static String OCIO_EVENTOS = "8";
	public static String OCIO_PLAYAS = "9";
	public static String OCIO_ESQUI_FICHA  = "10";
	public static String OCIO_EVENTOS_FICHA = "11";
	public static String OCIO_PLAYAS_FICHA = "12";
	public static String AVISOS = "13";
	public static String AVISOS_AVISO = "14";
	public static String CONFIGURACION = "15";
	public static String NOTIFICACIONES = "16";
}
