package sw.tytdroid.bbdd;

/**
 * One row of the images table.
 */
public class ImageCacheModel {

	private String path;
	private String name;
	private long id;

	/**
	 * Argument order is path, name, id; only name has a getter.
	 */
	public ImageCacheModel(String path, String name, long id) {
		this.path = path;
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

}
