/*
 * Mutable city row for CityListAdapter. Its type picks the located-city layout, and title,
 * subtitle, temp and img fill the row's views. Every Item flag returns false, so the adapter
 * treats it as a city entry.
 */
package sw.tytdroid.adapters;

public class CityListItem implements Item {

	public enum TipoCiudad {
		GPS, FAVORITAS, ULTIMAS
	}

	public String title;
	public String subtitle;
	public String temp;
	public int img;
	/**
	 * GPS gives view type 3 in CityListAdapter; any other value gives 4.
	 */
	public TipoCiudad type;
	public int cityId;
	public String provinceCode;
	public String provinceName;

	public CityListItem(String title, String subtitle, String temp, int img,
			TipoCiudad type, int cityId, String provinceCode,
			String provinceName) {
		super();
		this.title = title;
		this.subtitle = subtitle;
		this.temp = temp;
		this.img = img;
		this.type = type;
		this.cityId = cityId;
		this.provinceCode = provinceCode;
		this.provinceName = provinceName;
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
