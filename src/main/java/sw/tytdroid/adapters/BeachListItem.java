/*
 * Immutable beach or province row; every Item flag returns false, so the beach adapters give it
 * view type 4 and fill it from title and subtitle.
 */
package sw.tytdroid.adapters;

public class BeachListItem implements Item, Comparable<BeachListItem> {

	public final String title;
	public final String subtitle;
	public final String provinceId;
	public final String code;
	public final String id;

	public BeachListItem(String title, String subtitle, String provinceId,
			String code, String id) {
		super();
		this.title = title;
		this.subtitle = subtitle;
		this.provinceId = provinceId;
		this.code = code;
		this.id = id;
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
	public int compareTo(BeachListItem another) {
		return (this.title.compareToIgnoreCase(another.title));

	}

}
