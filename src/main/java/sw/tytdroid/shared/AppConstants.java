/*
 * Holds shared constants as static fields: an intent action and extra key, a log tag, server and
 * sender settings, the JSON key names used for weather conditions with their accepted codes,
 * comparison names, a notification template and two ad sizes. No logic runs here; other classes
 * read the values directly. Every field is final except the notification template, which is a
 * plain static string that any class can reassign.
 */
package sw.tytdroid.shared;

import com.google.android.gms.ads.AdSize;

public class AppConstants {
	
	public static final String DISPLAY_MESSAGE_ACTION = "sw.tytdroid.DISPLAY_MESSAGE";

	public static final String SERVER_URL = "http://192.168.1.10:8080/gcm-demo";

    // Sender ID
	public static final String SENDER_ID = "YOUR_SENDER_ID"; 
	
	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "tytdroid";

	public static final String EXTRA_MESSAGE = "message";
	
	/**
	 * Condition key names; the moon and cloud codes below are numeric strings, so they must be
	 * compared with equals, not as numbers.
	 */
	public static final String CONDITIONS_CLOUD_KEY = "conditionClouds";
	public static final String CONDITIONS_TEMP_KEY = "temperature";
	public static final String CONDITIONS_RAIN_KEY = "precipitationAmount";
	public static final String CONDITIONS_WIND_KEY = "windSpeed";
	public static final String CONDITIONS_MOON_KEY = "lunarPhase";
	public static final String MOON_NEW = "0";
	public static final String MOON_FULL = "180";
	public static final String CLOUD_ANY = "0";
	public static final String CLOUD_CLEAR = "1";
	public static final String CLOUD_SOME_CLOUD = "2";
	public static final String CLOUD_CLOUD = "3";
	public static final String CLOUD_VERY_CLOUD = "4";
	public static final String CLOUD_FOG = "5";
	
	public static final String COMPARISON_MAJOR = "major";
	public static final String COMPARISON_MINOR = "minor";
	public static final String COMPARISON_EQUAL = "equal";
	
	/**
	 * JSON template for a new notification: identifying fields and dates are empty strings,
	 * criteria is an empty array, and offset, schedule and shift hold default values. Because it
	 * is not final, a change made to it is seen by every later reader.
	 */
	public static String NOTIFICATION_BASE_OBJECT = "{\"active\":\"Y\",\"activeEndDate\":\"\",\"activeStartDate\":\"\",\"criteria\":[],\"localityId\":\"\",\"name\":\"\",\"notificationId\":\"\",\"offset\":\"3\",\"schedule\":\"monday,tuesday,wednesday,thursday,friday,saturday,sunday\",\"shift\":\"afternoon\"}";

	/**
	 * Both sizes are AdSize presets from Google Mobile Ads: the standard banner and the medium
	 * rectangle.
	 */
	public static final AdSize DEFAULT_AD_SIZE = AdSize.BANNER;
	public static final AdSize MEDIUM_AD_SIZE = AdSize.MEDIUM_RECTANGLE;

    public static final boolean API_V2_ENABLED = true;
}
