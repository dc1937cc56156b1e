/*
 * Holds one beach of the beaches list: its id, name and url, plus the ids of its province,
 * locality and forecast.
 */
package sw.tytdroid.models;

/**
 * One beach of the bare-array beaches list (parse type 11).
 */
public class BeachElement {

	private int id;
	private String name;
	private String url;
	private int provinceId;
	private int localityId;
	private int forecastId;

	public BeachElement(int id, String name, String url, int provinceId,
			int localityId, int forecastId) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.provinceId = provinceId;
		this.localityId = localityId;
		this.forecastId = forecastId;
	}

	/**
	 * Built through the constructor instead of Object.clone, which would throw because the class
	 * does not implement Cloneable.
	 */
	@Override
	public BeachElement clone() {
		return new BeachElement(this.id, this.name, this.url, this.provinceId, this.localityId, this.forecastId);
	}
}
