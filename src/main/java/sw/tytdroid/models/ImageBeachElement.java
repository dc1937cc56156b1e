package sw.tytdroid.models;

/**
 * One image of a beach. Nothing fills the beach image list from JSON; only clone() is used.
 */
public class ImageBeachElement {

	@Override
	public ImageBeachElement clone() {
		// No fields, so a fresh instance is a full copy.
		return new ImageBeachElement();
	}
}
