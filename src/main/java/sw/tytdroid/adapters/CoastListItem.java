/*
 * Immutable coast row. Every Item flag returns false and isMap also reports false.
 */
package sw.tytdroid.adapters;

public class CoastListItem implements MapOrCoastItem {

	public final String title;
	public final String mapCode;

	/**
	 * The code argument is stored as mapCode.
	 */
	public CoastListItem(String title, String code) {
		super();
		this.title = title;
		this.mapCode = code;
	}

	@Override
	public boolean isSection() {
		return false;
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

	@Override
	public boolean isMap() {
		return false;
	}
}
