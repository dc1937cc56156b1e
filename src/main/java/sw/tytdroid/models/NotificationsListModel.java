package sw.tytdroid.models;

import java.util.ArrayList;

/**
 * Wrapper sent with Gson as the "data" form field: {"notifications":[...]}.
 */
public class NotificationsListModel {
	/**
	 * The field name is the JSON key; there is no getter, and only Gson reads it.
	 */
	private ArrayList<NotificationModel> notifications;

	public void setNotifications(ArrayList<NotificationModel> notifications) {
		this.notifications = notifications;
	}

}
