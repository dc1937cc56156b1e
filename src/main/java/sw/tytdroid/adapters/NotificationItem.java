/*
 * Content row for a notification that keeps a title, an active flag string and an id behind
 * getters. Every Item flag is false.
 */
package sw.tytdroid.adapters;

public class NotificationItem implements Item{

    private final String title;
    private final String active;
    private final int notificationID;


    
    public NotificationItem(String title, String active,  int notificationID) {
        this.title = title;
        this.active = active;
        this.notificationID=notificationID;
       
    }

	@Override
	public boolean isSection() {
		return false;
	}

	@Override
	public boolean isAd() {
		return false;
	}
	
	@Override
	public boolean isBottom() {
		return false;
	}
	@Override
	public boolean isTop() {
		return false;
	}

	@Override
	public boolean isRight1() {
		return false;
	}

	@Override
	public boolean isRight2() {
		return false;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * NotificationListAdapter shows the active image only when this value equals "Y".
	 */
	public String getActive() {
		return active;
	}

	public int getNotificationID() {
		return notificationID;
	}
}
