/*
 * Carries the locality matched to a position: its id, name, province and country, and its current
 * conditions. The constructor sets every field once, and the getters read them back.
 */
package sw.tytdroid.webservices;

import sw.tytdroid.models.CurrentConditionsElement;

/**
 * The locality found for the user's position (the first geoSearch hit).
 */
public class GeoSearchResponse extends BaseResponse {
	private int id;
	private String url;
	private String name;
	/**
	 * JsonParser always passes 0; nothing reads it.
	 */
	private int distance;
	private CurrentConditionsElement currentConditions;
	private String provinceName;
	private String countryName;
	private String provinceCode;

	/**
	 * BaseResponse's no-argument constructor runs first. Each argument is then copied into its
	 * field unchanged. There is no null check, so currentConditions or any string may be null if
	 * the caller passes null.
	 */
	public GeoSearchResponse(int id, String url, String name, int distance,
			CurrentConditionsElement currentConditions, String provinceName,
			String countryName, String provinceCode) {
		super();
		this.id = id;
		this.url = url;
		this.name = name;
		this.distance = distance;
		this.currentConditions = currentConditions;
		this.provinceName = provinceName;
		this.countryName = countryName;
		this.provinceCode = provinceCode;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CurrentConditionsElement getCurrentConditions() {
		return currentConditions;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

}
