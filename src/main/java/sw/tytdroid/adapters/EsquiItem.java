/*
 * Immutable ski entry that exposes its title, subtitle, int img, ski id and url only through
 * getters. Every Item flag returns false, so list code that handles it as an Item sees a plain
 * content row.
 */
package sw.tytdroid.adapters;

public class EsquiItem implements Item {

	private final String title;
	private final String subtitle;
	private final int img;
	private final int skiID;
	private final String url;

	public EsquiItem(String title, String subtitle, int img, int skiID,
			String url) {
		super();
		this.title = title;
		this.subtitle = subtitle;
		this.img = img;
		this.skiID = skiID;
		this.url = url;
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

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getUrl() {
		return url;
	}

	public int getImg() {
		return img;
	}

	public int getSkiID() {
		return skiID;
	}

}
