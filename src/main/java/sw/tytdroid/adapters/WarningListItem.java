package sw.tytdroid.adapters;

/**
 * One province row of the warning list; img carries the number of active warnings.
 */
public class WarningListItem implements Item {

	private final String cityName;
	private final int img;
	private final String provinceId;
	private final String url;

	public WarningListItem(String cityName, int img, String provinceId, String url) {
		this.cityName = cityName;
		this.img = img;
		this.provinceId = provinceId;
		this.url = url;
	}

	public String getCityName() {
		return cityName;
	}

	public int getImg() {
		return img;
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
