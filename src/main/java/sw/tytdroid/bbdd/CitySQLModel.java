/*
 * Holds one stored city row: its database id, name and city code, plus province name and code.
 * Only the constructor sets the fields, and only the four text values have getters.
 */
package sw.tytdroid.bbdd;

/**
 * One row of the recent or favourite cities tables.
 */
public class CitySQLModel {

	private long id;
	private String name;
	private String cityCode;
	private String provinceName;
	private String provinceCode;

	public CitySQLModel(long id, String name, String cityCode,
			String provinceName, String provinceCode) {
		this.id = id;
		this.name = name;
		this.cityCode = cityCode;
		this.provinceName = provinceName;
		this.provinceCode = provinceCode;
	}

	public String getName() {
		return name;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

}
