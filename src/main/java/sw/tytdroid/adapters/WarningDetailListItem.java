/*
 * Holds the data of one warning detail row: source, hour, phenomenon, place, risk level text and a
 * numeric risk level id. All six Item flags return false, so list code that branches on them
 * treats it as an ordinary content row.
 */
package sw.tytdroid.adapters;

/**
 * One warning row of the detail list; riskLevelId picks the warning image.
 */
public class WarningDetailListItem implements Item {

	private final String source;
	private final String hour;
	private final String phenomenom;
	private final String place;
	private final String riskLevel;
	private final int riskLevelId;

	/**
	 * Arguments are stored as given, with no null checks or trimming, and cannot change afterwards
	 * since every field is final.
	 */
	public WarningDetailListItem(String source, String hour, String phenomenom,
			String place, String riskLevel, int riskLevelId) {
		this.source = source;
		this.hour = hour;
		this.phenomenom = phenomenom;
		this.place = place;
		this.riskLevel = riskLevel;
		this.riskLevelId = riskLevelId;
	}

	public String getSource() {
		return source;
	}

	public String getHour() {
		return hour;
	}

	public String getPhenomenom() {
		return phenomenom;
	}

	public String getPlace() {
		return place;
	}

	public String getRiskLevel() {
		return riskLevel;
	}

	public int getRiskLevelId() {
		return riskLevelId;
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

}
