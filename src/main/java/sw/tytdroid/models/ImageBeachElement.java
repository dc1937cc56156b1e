package sw.tytdroid.models;

/**
 * One image of a beach. Nothing fills the beach image list from JSON; only clone() is used.
 */
public class ImageBeachElement {

	private String src;

	public ImageBeachElement(String src) {
		this.src = src;
	}

	@Override
	public ImageBeachElement clone() {
		return new ImageBeachElement(this.src);
	}
}
