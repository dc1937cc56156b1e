package sw.tytdroid.models;

/**
 * One ski resort of the list. Sorts by name (ignoring case, so the A-Z sections stay together),
 * or by zone name and then name once setSortByZone(true) is called.
 */
public class SkiResortElement implements Comparable<SkiResortElement> {

	private int id;
	private String name;
	private String url;
	private int zoneId;
	private String zoneName;
	private String zoneUrl;
	private String status;
	/**
	 * Per element and copied by clone(); set it the same on every element before sorting, or the
	 * ordering is inconsistent.
	 */
	private boolean sortByZone;

	public SkiResortElement(int id, String name, String url, int zoneId,
			String zoneName, String zoneUrl, String status) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.zoneId = zoneId;
		this.zoneName = zoneName;
		this.zoneUrl = zoneUrl;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getStatus() {
		return status;
	}

	public void setSortByZone(boolean sortByZone) {
		this.sortByZone = sortByZone;
	}

	@Override
	public int compareTo(SkiResortElement another) {
		if (sortByZone) {
			// Zone names compare with case, unlike resort names, so "andorra" sorts after
			// "Pirineo". A null zoneName throws here.
			int byZone = zoneName.compareTo(another.zoneName);
			if (byZone != 0)
				return byZone;
		}
		// A null name on either side throws here.
		return name.compareToIgnoreCase(another.name);
	}

	@Override
	public SkiResortElement clone() {
		SkiResortElement el = new SkiResortElement(this.id, this.name, this.url, this.zoneId,
				this.zoneName, this.zoneUrl, this.status);
		el.sortByZone = this.sortByZone;
		return el;
	}
}
