package sw.tytdroid.models;

/**
 * One text search hit. provinceId is empty for places outside Spain, where
 * provinceOrcountryName holds the country name.
 */
public class TextSearchElement {

	private int id;
	private String name;
	private String url;
	private String provinceOrcountryName;
	/**
	 * Stored as received; nothing here converts it to the chosen unit.
	 */
	private int temp;
	private String icon;
	/**
	 * Telling foreign places apart means testing for empty; provinceOrcountryName then holds a
	 * country.
	 */
	private String provinceId;

	public TextSearchElement(int id, String name, String url,
			String provinceOrcountryName, int temp, String icon, String provinceId) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.provinceOrcountryName = provinceOrcountryName;
		this.temp = temp;
		this.icon = icon;
		this.provinceId = provinceId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProvinceOrcountryName() {
		return provinceOrcountryName;
	}

	public int getTemp() {
		return temp;
	}

	/**
	 * The IconsMap condition code of the current conditions.
	 */
	public String getIcon() {
		return icon;
	}

	public String getProvinceId() {
		return provinceId;
	}

}
