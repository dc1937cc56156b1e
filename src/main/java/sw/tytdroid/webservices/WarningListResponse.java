/*
 * Same shape as WarningDetailResponse: a warning count plus today, tomorrow and day-after
 * WarningDay slots set independently; the count is not derived from the days, and until set the
 * slots are null.
 */
package sw.tytdroid.webservices;

import sw.tytdroid.models.WarningDay;

public class WarningListResponse extends BaseResponse {

	private int countWarnings;
	private WarningDay today;
	private WarningDay tomorrow;
	private WarningDay pastTomorrow;
	
	public int getCountWarnings() {
		return countWarnings;
	}
	public void setCountWarnings(int countWarnings) {
		this.countWarnings = countWarnings;
	}
	public WarningDay getToday() {
		return today;
	}
	public void setToday(WarningDay today) {
		this.today = today;
	}
	public WarningDay getTomorrow() {
		return tomorrow;
	}
	public void setTomorrow(WarningDay tomorrow) {
		this.tomorrow = tomorrow;
	}
	public WarningDay getPastTomorrow() {
		return pastTomorrow;
	}
	public void setPastTomorrow(WarningDay pastTomorrow) {
		this.pastTomorrow = pastTomorrow;
	}
	
}
