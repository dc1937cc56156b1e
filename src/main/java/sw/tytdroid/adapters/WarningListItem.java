/*
 * Holds the data of one province row of the warning list: province name, number of active
 * warnings, province id and the url of its warnings. Every Item flag returns false, so lists treat
 * it as a plain content row.
 */
package sw.tytdroid.adapters;

/**
 * One province row of the warning list, with its number of active warnings.
 */
public class WarningListItem implements Item {

	private final String cityName;
	/**
	 * Taken as given, zero included.
	 */
	private final int numWarnings;
	private final String provinceId;
	private final String url;

	public WarningListItem(String cityName, int numWarnings, String provinceId, String url) {
		this.cityName = cityName;
		this.numWarnings = numWarnings;
		this.provinceId = provinceId;
		this.url = url;
	}

	public String getCityName() {
		return cityName;
	}

	public int getNumWarnings() {
		return numWarnings;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getUrl() {
		return url;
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
