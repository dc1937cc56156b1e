package sw.tytdroid.models;

import java.util.ArrayList;

/**
 * One coast with the map types it offers; the maps list starts empty and is filled through
 * getMaps().
 */
public class CoastListElement {

	private String id;
	private String name;
	private String defaultType;
	private String url;
	private ArrayList<CoastMapType> maps;

	public CoastListElement(String id, String name, String defaultType, String url) {
		this.id = id;
		this.name = name;
		this.defaultType = defaultType;
		this.url = url;
		// Never null, so getMaps callers can add map types without a check.
		this.maps = new ArrayList<CoastMapType>();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, so callers add map types to this coast through it.
	 */
	public ArrayList<CoastMapType> getMaps() {
		return maps;
	}

	/**
	 * The copy gets its own maps list holding the same map type objects.
	 */
	@Override
	public CoastListElement clone() {
		CoastListElement el = new CoastListElement(this.id, this.name, this.defaultType, this.url);
		// Shallow: both lists hold the same CoastMapType objects, but adding to or removing from
		// one list leaves the other alone.
		el.maps.addAll(this.maps);
		return el;
	}
}
