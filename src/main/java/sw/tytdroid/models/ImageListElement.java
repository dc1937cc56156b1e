package sw.tytdroid.models;

/**
 * One frame of a map or coast animation; name is the frame label shown under it.
 */
public class ImageListElement {

	private String src;
	private int width;
	private int height;
	/**
	 * timestamp stays the text as received; nothing here parses or checks it.
	 */
	private String timestamp;
	private String name;

	public ImageListElement(String src, int width, int height,
			String timestamp, String name) {
		this.src = src;
		this.width = width;
		this.height = height;
		this.timestamp = timestamp;
		this.name = name;
	}

	public String getSrc() {
		return src;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getName() {
		return name;
	}

}
