/*
 * Holds one beach of a locality list. The constructor sets all five fields, and the rest of the
 * class is getters.
 */
package sw.tytdroid.webservices;

/**
 * One beach of a locality list, as JsonParser reads it from beachesList.
 */
public class BeachPerLocalityElement {
	private String id;
	private String name;
	private String url;
	private String provinceCode;
	private String localityCode;

	/**
	 * Each argument is stored as given, with no null or format checks; the id and both codes stay
	 * strings.
	 */
	public BeachPerLocalityElement(String id, String name, String url,
			String provinceCode, String localityCode) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.provinceCode = provinceCode;
		this.localityCode = localityCode;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getLocalityCode() {
		return localityCode;
	}

}
