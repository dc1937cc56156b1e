package sw.tytdroid.adapters;

/**
 * Section header of the ski list (an initial letter or a zone name).
 */
public class EsquiSectionItem implements Item {

	private final String title;

	public EsquiSectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		// Marks this as a header row; every ad-slot flag stays false, so it is never taken for an
		// ad.
		return true;
	}

	@Override
	public boolean isAd() {
		return false;
	}

	@Override
	public boolean isBottom() {
		return false;
	}

	@Override
	public boolean isTop() {
		return false;
	}

	@Override
	public boolean isRight1() {
		return false;
	}

	@Override
	public boolean isRight2() {
		return false;
	}

}
