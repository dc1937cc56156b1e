package sw.tytdroid.models;

/**
 * One map type offered for a coast (waves, wind, water temperature).
 */
public class CoastMapType {

	private String id;
	private String name;
	private String url;
	private int order;

	public CoastMapType(String id, String name, String url, int order) {
		this.id = id;
		this.name = name;
		this.url = url;
		// order is only stored; nothing in this class sorts by it.
		this.order = order;
	}

}
