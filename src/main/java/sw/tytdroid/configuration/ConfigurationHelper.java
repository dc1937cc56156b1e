/*
 * Wraps one private SharedPreferences file, named by PREFS_NAME, in static save and retrieve pairs
 * keyed by the string constants, and adds a check for a connected network. Each accessor opens the
 * file afresh from the given Context, so no state is kept in the class. Reads fall back to
 * defaults when a key was never written: true for every boolean flag, "0" for the two stored ids,
 * an empty string for the tip date and WARNING_ALL for the warning filter.
 */
package sw.tytdroid.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConfigurationHelper {

	public final static String PREFS_NAME = "TyTConf";
	public final static String TEMP_CONF = "temp";
	public final static String GPS_CONF = "gps";
	public final static String NOTIFICATION_ID = "notificationcity";
	public final static String MY_LOCATION_ID = "mylocation";
	public final static String WIND_SPEED_CONF = "wind";
	public final static String WARNING_CONF = "warning";
	public final static String WARNING_POSITION = "ubicacion";
	public final static String WARNING_FAVORITES = "favoritos";
	/**
	 * Also the value retrieveWarningConf returns when no filter was saved.
	 */
	public final static String WARNING_ALL = "todos";
	public final static String TIP_CONF = "tip";
	public final static String TIP_DATE = "tipdate";
	public final static String TIP_FROM_RESUME = "tipresume";

	/**
	 * Returns true if any network reported by getAllNetworkInfo is CONNECTED; the loop does not
	 * stop early, but the result is the same. A null context gives false without touching system
	 * services.
	 */
	public static boolean CheckConection(Context context) {
		NetworkInfo[] redes;
		boolean red = false;
		if (context == null)
			return red;
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		redes = connec.getAllNetworkInfo();
		for (int i = 0; i < redes.length; i++) {
			if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
				red = true;
			}
		}
		return red;
	}

	public static void saveNotificationID(Context context, String notification_id) {
		// Every setter writes with commit, which is synchronous and blocks
		// the caller until the value is on disk.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(NOTIFICATION_ID, notification_id);
		editor.commit();
	}
	
	public static String retrieveNotificationID(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns "0" until saveNotificationID has stored a value.
		return settings.getString(NOTIFICATION_ID, "0");
	}
	
	
	/**
	 * Read back by retrieveTempConf, which yields true until this has been called with false.
	 */
	public static void saveTempConf(Context context, boolean degrees) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TEMP_CONF, degrees);
		editor.commit();
	}
	
	/**
	 * Read by retrieveTipFromResume, which defaults to true.
	 */
	public static void saveTipResumeFromActivity(Context context, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TIP_FROM_RESUME, value);
		editor.commit();
	}
	
	/**
	 * The value is stored exactly as given; no date parsing or validation happens here.
	 */
	public static void saveTipDay(Context context, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ConfigurationHelper.TIP_DATE, value);
		editor.commit();
	}
	
	/**
	 * retrieveWindConf defaults to true when this was never called.
	 */
	public static void saveWindConf(Context context, boolean ms) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(WIND_SPEED_CONF, ms);
		editor.commit();
	}
	
	public static void saveTipConf(Context context, boolean enableTip) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TIP_CONF, enableTip);
		editor.commit();
	}

	public static void saveGPSConf(Context context, boolean enableGPS) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(GPS_CONF, enableGPS);
		editor.commit();
	}

	/**
	 * Writes the MY_LOCATION_ID key, which retrieveMyLocationID reads back with a "0" default.
	 */
	public static void saveMyLocationProvinceID(Context context,
			String myLocationID) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MY_LOCATION_ID, myLocationID);
		editor.commit();
	}

	/**
	 * Any string is accepted; nothing checks it against WARNING_POSITION, WARNING_FAVORITES or
	 * WARNING_ALL.
	 */
	public static void saveWarningFilter(Context context,
			String filter) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(WARNING_CONF, filter);
		editor.commit();
	}
	
	public static boolean retrieveTempConf(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.getBoolean(TEMP_CONF, true);
	}
	
	public static boolean retrieveWindConf(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.getBoolean(WIND_SPEED_CONF, true);
	}

	public static boolean retrieveTipConf(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.getBoolean(TIP_CONF, true);
	}
	
	public static String retrieveTipDate(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// The empty-string default lets callers tell an unsaved date from a stored one.
		return settings.getString(TIP_DATE, "");
	}

	public static boolean retrieveGPSConf(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// GPS use counts as enabled until saveGPSConf stores false.
		return settings.getBoolean(GPS_CONF, true);
	}
	

	public static String retrieveMyLocationID(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.getString(MY_LOCATION_ID, "0");
	}
	
	public static String retrieveWarningConf(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// The key is WARNING_CONF, and the fallback is the WARNING_ALL value.
		return settings.getString(WARNING_CONF, ConfigurationHelper.WARNING_ALL);
	}

	public static boolean retrieveTipFromResume(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Defaults to true, like every other boolean read in this class.
		return settings.getBoolean(TIP_FROM_RESUME, true);
	}
}
