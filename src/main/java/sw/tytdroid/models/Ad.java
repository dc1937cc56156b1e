/*
 * List item base that reports itself as an ad, never a section.
 */
package sw.tytdroid.models;

import sw.tytdroid.adapters.Item;

public abstract class Ad implements Item {

	@Override
	public boolean isSection() {
		return false;
	}

	@Override
	public boolean isAd() {
		return true;
	}

}
