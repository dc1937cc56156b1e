/*
 * Defines the table and column names shared by the data sources, plus the SQL that creates five
 * tables: recent cities, favorite cities, images, notifications and conditions. onCreate builds
 * all five tables on first open. Raising DATABASE_VERSION makes the next open run onUpgrade, which
 * drops the five tables and recreates them empty, so every stored row is lost.
 */
package sw.tytdroid.bbdd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper{
	
	public static final String TABLE_LAST_CITIES = "lastcities";
    public static final String TABLE_FAVORITE_CITIES = "favoritescities";
    public static final String TABLE_IMAGES = "images";
    public static final String COLUMN_CITY_NAME = "name";
    public static final String COLUMN_CITY_CODE = "code";
    public static final String COLUMN_CITY_PROVINCENAME = "provincename";
    public static final String COLUMN_CITY_PROVINCE_CODE = "provincecode";
    /**
     * Every table uses this name for its autoincrement integer primary key.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IMAGE_NAME = "image_name";
    public static final String COLUMN_IMAGE_PATH = "image_path";

    private static final String DATABASE_NAME = "tiempoytemperatura.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. A higher value
     * here triggers onUpgrade, and a lower one by default makes opening fail.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement
    private static final String DATABASE_CREATE_LAST = "create table "
            + TABLE_LAST_CITIES + "( " + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_CITY_NAME + " text not null, "
            + COLUMN_CITY_CODE + " text not null, "
            + COLUMN_CITY_PROVINCE_CODE + " text not null, "
            + COLUMN_CITY_PROVINCENAME + " text not null);";

    private static final String DATABASE_CREATE_FAVORITES = "create table "
            + TABLE_FAVORITE_CITIES + "( " + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_CITY_NAME + " text not null, "
            + COLUMN_CITY_CODE + " text not null, "
            + COLUMN_CITY_PROVINCE_CODE + " text not null, "
            + COLUMN_CITY_PROVINCENAME + " text not null);";
    
    private static final String DATABASE_CREATE_IMAGES = "create table "
            + TABLE_IMAGES + "( " + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_IMAGE_NAME + " text not null, "
            + COLUMN_IMAGE_PATH + " text not null);";

    
    //Notification Table fields
    
    public static final String TABLE_NOTIFICATIONS = "notifications";
    public static final String COLUMN_NOTIFICATION_NAME = "notification_name";
    public static final String COLUMN_NOTIFICATION_CITY = "notification_city";
    public static final String COLUMN_NOTIFICATION_CITY_ID = "notification_city_id";
    public static final String COLUMN_NOTIFICATION_START_DATE = "notification_start_date";
    public static final String COLUMN_NOTIFICATION_END_DATE = "notification_end_date";
    public static final String COLUMN_NOTIFICATION_SCHEDULE = "notification_repeat";
    public static final String COLUMN_NOTIFICATION_OFFSET = "notification_offset";
    public static final String COLUMN_NOTIFICATION_SHIFT = "notification_when";
   	public static final String COLUMN_NOTIFICATION_PROVINCE_NAME = "notification_province_name";
    public static final String COLUMN_NOTIFICATION_PROVINCE_CODE = "notification_province_code";
   	public static final String COLUMN_NOTIFICATION_ACTIVE = "notification_active";
    
   	/**
   	 * Every notification field, including dates, the schedule and the active flag, is stored as
   	 * text, so callers must convert values to and from strings.
   	 */
   	private static final String DATABASE_CREATE_NOTIFICATIONS = "create table "
            + TABLE_NOTIFICATIONS + "( " + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_NOTIFICATION_NAME + " text not null, "
            + COLUMN_NOTIFICATION_CITY + " text not null, "
            + COLUMN_NOTIFICATION_CITY_ID + " text not null, "
            + COLUMN_NOTIFICATION_START_DATE + " text not null, "
            + COLUMN_NOTIFICATION_END_DATE + " text not null, "
            + COLUMN_NOTIFICATION_SCHEDULE + " text not null, "
            + COLUMN_NOTIFICATION_OFFSET + " text not null, "
            + COLUMN_NOTIFICATION_SHIFT + " text not null, "
            + COLUMN_NOTIFICATION_PROVINCE_NAME + " text not null, "
            + COLUMN_NOTIFICATION_PROVINCE_CODE + " text not null, "
            + COLUMN_NOTIFICATION_ACTIVE + " text not null);";
    
    //Condition Table fields
    
    public static final String TABLE_CONDITIONS = "conditions";
    public static final String COLUMN_CONDITION_NOTIFICATION_ID = "condition_notification_id";
    public static final String COLUMN_CONDITION_NAME = "condition_name";
    public static final String COLUMN_CONDITION_TARGET_VALUE = "condition_target_value";
    public static final String COLUMN_CONDITION_COMPARISION = "condition_comparision";
    
    /**
     * condition_notification_id is meant to hold a notification _id, but no foreign key is
     * declared. Deleting a notification does not remove its conditions.
     */
    private static final String DATABASE_CREATE_CONDITIONS = "create table "
            + TABLE_CONDITIONS + "( " + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_CONDITION_NOTIFICATION_ID + " integer not null, "
            + COLUMN_CONDITION_NAME + " text not null, "
            + COLUMN_CONDITION_TARGET_VALUE + " text not null, "
            + COLUMN_CONDITION_COMPARISION + " text not null);";
   

	
	  
	  
  
	 public MySQLiteHelper(Context context) {
	    // Passing null uses SQLite's default cursor factory.
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE_LAST);
	    database.execSQL(DATABASE_CREATE_FAVORITES);
	    database.execSQL(DATABASE_CREATE_IMAGES);
	    database.execSQL(DATABASE_CREATE_NOTIFICATIONS);
	    database.execSQL(DATABASE_CREATE_CONDITIONS);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(MySQLiteHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    // IF EXISTS lets the upgrade go on even when an older database lacks one of these tables.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_CITIES);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE_CITIES);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONDITIONS);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
	    // Rebuilds all five tables with the current schema after the drops.
	    onCreate(db);
	  }
	

}
