/*
 * Holds one map entry: its zone id and name, its type id and display string, and its url. All five
 * values are set in the constructor, and clone() copies them into a new object.
 */
package sw.tytdroid.models;

/**
 * One map: its region (zone) and its type, e.g. "lluvia" / "Lluvia".
 */
public class MapElement {

	private String zoneId;
	private String zoneName;
	private String typeId;
	private String typeString;
	private String url;

	public MapElement(String zoneId, String zoneName, String typeId,
			String typeString, String url) {
		this.zoneId = zoneId;
		this.zoneName = zoneName;
		this.typeId = typeId;
		this.typeString = typeString;
		this.url = url;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getTypeString() {
		return typeString;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Built through the constructor rather than Object.clone, which would throw because the class
	 * does not implement Cloneable.
	 */
	@Override
	public MapElement clone() {
		return new MapElement(this.zoneId, this.zoneName, this.typeId, this.typeString, this.url);
	}
}
