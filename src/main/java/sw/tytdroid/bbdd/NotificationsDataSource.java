/*
 * Stores notifications and their conditions in two SQLite tables, linking each condition row to
 * its notification through condition_notification_id. open() must be called before any other
 * method, because every query goes through the database field it sets; close() releases the
 * helper. Writes copy NotificationModel getters into ContentValues. Inserting attaches conditions
 * to the row id the insert returns, while updating deletes the stored conditions and reinserts the
 * model's current list. Reads map cursor columns by position into model constructors, so the
 * column arrays and the index use in the two cursor mappers must stay in step.
 */
package sw.tytdroid.bbdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sw.tytdroid.models.ConditionModel;
import sw.tytdroid.models.NotificationModel;

public class NotificationsDataSource 
{
	/**
	 * Null until open() runs; every public data method dereferences it.
	 */
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Order matters: cursorToCondition reads indexes 2, 3 and 4 as name, target value and
	 * comparison.
	 */
	private String[] allColumns_conditions = { 
			"_id",
			"condition_notification_id", 
			"condition_name", 
			"condition_target_value",
			"condition_comparision"};
	/**
	 * cursorToNotification reads columns by index from this order, for example index 8 is
	 * notification_when and 9 is notification_active, so reordering changes which value reaches
	 * each constructor argument.
	 */
	private String[] allColumns_notifications = { 
			"_id", 
			"notification_name", 
			"notification_city",
			"notification_city_id",
			"notification_start_date",
			"notification_end_date",
			"notification_repeat",
			"notification_offset",
			"notification_when",
			"notification_active",
			"notification_province_code",
			"notification_province_name"};

	public NotificationsDataSource(Context context) 
	{
		dbHelper = new MySQLiteHelper(context);
	}
	
	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() 
	{
		dbHelper.close();
	}
	
	public void insertNotification(NotificationModel p_notification)
	{
		ContentValues values_notification_new = new ContentValues();
		Log.i("GUARDANDO",p_notification.getName()+","+p_notification.getCityName());
	    values_notification_new.put("notification_name", p_notification.getName());
	    values_notification_new.put("notification_city", p_notification.getCityName());
	    values_notification_new.put("notification_city_id", p_notification.getLocalityId());
	    values_notification_new.put("notification_start_date", p_notification.getActiveStartDate());
	    values_notification_new.put("notification_end_date", p_notification.getActiveEndDate());
	    values_notification_new.put("notification_repeat", p_notification.getSchedule());	    
	    values_notification_new.put("notification_offset", p_notification.getOffset());
	    values_notification_new.put("notification_when", p_notification.getShift());
	    values_notification_new.put("notification_active", p_notification.getActive());
	    values_notification_new.put("notification_province_code", p_notification.getProvinceCode());
	    values_notification_new.put("notification_province_name", p_notification.getProvinceName());
	    // insert returns the new row id, or -1 on failure; only a positive id gets condition rows
	    // written, so a failed insert stores no conditions.
	    long newNotificationId= database.insert("notifications", null, values_notification_new);
	    if (newNotificationId > 0)
	    {
	    	for (ConditionModel condition : p_notification.getCriteria())
			{
	    	    ContentValues values_conditions_new = new ContentValues();
	    	    values_conditions_new.put("condition_notification_id", newNotificationId);
	    	    values_conditions_new.put("condition_name", condition.getParameter());
	    	    values_conditions_new.put("condition_target_value", condition.getTargetValue());
	    	    values_conditions_new.put("condition_comparision", condition.getComparison());
			    database.insert("conditions", null, values_conditions_new);
			}
	    }
	}
	
	public void updateNotification(NotificationModel p_notification)
	{
		ContentValues values_notification_new = new ContentValues();
	    values_notification_new.put("notification_name", p_notification.getName());
	    values_notification_new.put("notification_city", p_notification.getCityName());
	    values_notification_new.put("notification_city_id", p_notification.getLocalityId());
	    values_notification_new.put("notification_start_date", p_notification.getActiveStartDate());
	    values_notification_new.put("notification_end_date", p_notification.getActiveEndDate());
	    values_notification_new.put("notification_repeat", p_notification.getSchedule());
	    values_notification_new.put("notification_offset", p_notification.getOffset());
	    values_notification_new.put("notification_when", p_notification.getShift());
	    values_notification_new.put("notification_active", p_notification.getActive());
	    values_notification_new.put("notification_province_code", p_notification.getProvinceCode());
	    values_notification_new.put("notification_province_name", p_notification.getProvinceName());
	    // The id is bound as a selection argument; the condition rows below are replaced whether
	    // or not this update matched a row.
	    database.update("notifications", values_notification_new , "_id = ?", new String[] { p_notification.getNotificationId() });
	    
	    // Old conditions are removed first so the loop leaves exactly the model's current criteria
	    // instead of adding them to the stored ones.
	    deleteConditionsWithNotificationId(p_notification.getNotificationId());
	   
	    for (ConditionModel condition : p_notification.getCriteria())
		{
    	    ContentValues values_conditions_new = new ContentValues();
    	    values_conditions_new.put("condition_notification_id", p_notification.getNotificationId());
    	    values_conditions_new.put("condition_name", condition.getParameter());
    	    values_conditions_new.put("condition_target_value", condition.getTargetValue());
    	    values_conditions_new.put("condition_comparision", condition.getComparison());
		    database.insert("conditions", null, values_conditions_new);
		}
	}
	
	/**
	 * Constructor argument order differs from column order: column 1 (name) goes first and column
	 * 0 (_id) second, then 8, a fresh empty criteria list, 9, 7 and so on. getAllNotifications
	 * fills the criteria afterwards.
	 */
	private NotificationModel cursorToNotification(Cursor cursor) 
	{
		return new NotificationModel(
				cursor.getString(1),
				cursor.getString(0),
				cursor.getString(8),
				new ArrayList<ConditionModel>(),
				cursor.getString(9),
				cursor.getString(7),
				cursor.getString(3),
				cursor.getString(4),
				cursor.getString(5),
				cursor.getString(6),
				cursor.getString(2),
				cursor.getString(10),
				cursor.getString(11));
	}
	
	/**
	 * Skips _id and condition_notification_id at indexes 0 and 1.
	 */
	private ConditionModel cursorToCondition(Cursor cursor) 
	{
		return new ConditionModel(cursor.getString(2),cursor.getString(3),cursor.getString(4));
	}

	/**
	 * For each notification row a second query loads its conditions, so N notifications cost N+1
	 * queries. Each condition cursor is closed before the outer cursor advances.
	 */
	public List<NotificationModel> getAllNotifications() 
	{
		List<NotificationModel> notifications = new ArrayList<NotificationModel>();
		Cursor cursor = database.query("notifications",allColumns_notifications, null, null, null, null, null);
		// On an empty table isAfterLast is already true, so the loop never runs and an empty list
		// is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			NotificationModel notification = cursorToNotification(cursor);
			// The id read from column 0 is appended directly into the selection text.
			Cursor cursorConditions = database.query("conditions",allColumns_conditions, "condition_notification_id = " + notification.getNotificationId(), null, null, null, null);
			cursorConditions.moveToFirst();
			while (!cursorConditions.isAfterLast()) 
			{
				ConditionModel condition = cursorToCondition(cursorConditions);
				Log.i("CONDITION",condition.getParameter());
				notification.addCondition(condition);
				cursorConditions.moveToNext();
			}
			cursorConditions.close();
			notifications.add(notification);
			cursor.moveToNext();
		}
		cursor.close();
		return notifications;
	}
	
	public NotificationModel getNotification(String notificationId)
	{
		NotificationModel notification;
		// Only exactly one match yields a model; conditions are not loaded here, so the returned
		// criteria list is always empty.
		Cursor cursor = database.query("notifications",allColumns_notifications, "_id = ?", new String[] { notificationId }, null, null, null);		
		// Zero matches or more than one both give null.
		if (cursor.getCount() == 1)
		{
			cursor.moveToFirst();
			notification = cursorToNotification(cursor);
			cursor.close();
			return notification;
		}
		else
		{
			cursor.close();
			return null;
		}
	}

	/**
	 * The && short-circuits, so parseInt runs only for a non-empty id; a non-numeric id makes
	 * Integer.parseInt throw NumberFormatException before either branch runs.
	 */
	public void updateOrInsertNotification(NotificationModel p_notification)
	{
		//SI tiene ID y cuando la buscamos existe, actualizamos, si no la insertamos en la BBDD
		if (!p_notification.getNotificationId().equals("") && this.existNotification(Integer.parseInt(p_notification.getNotificationId())))
		{
			Log.i("ACTUALIZANDO","ACTUALIZANDO");
			this.updateNotification(p_notification);
		}
		else
		{
			Log.i("INSERTANDO","INSERTANDO");
			this.insertNotification(p_notification);
		}
	}
	
	public boolean existNotification(int notificationId)
	{
		// Counts any matching row.
		Cursor cursor = database.query("notifications",allColumns_notifications, "_id = " + notificationId, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return (count > 0);
	}
	
	public void deleteNotification(int p_id)
	{
		// Nothing is deleted, conditions included, unless the notification row exists; conditions
		// are then removed using the string form of the same id.
		if (this.existNotification(p_id))
		{
			database.delete("notifications", "_id = " + p_id, null);
			this.deleteConditionsWithNotificationId(String.valueOf(p_id));
		}
	}
	
	/**
	 * Removes one condition by its own _id, unlike deleteConditionsWithNotificationId, which
	 * removes every condition of one notification.
	 */
	public void deleteCondition(int id)
	{
		database.delete("conditions", "_id = " + id, null);
	}
	
	public void deleteConditionsWithNotificationId(String notificationId)
	{
		// The id is bound as an argument; if no rows match, nothing is deleted and no error is
		// raised.
		database.delete("conditions", "condition_notification_id = ?", new String[] { notificationId });
	}
}
