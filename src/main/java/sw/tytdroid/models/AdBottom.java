package sw.tytdroid.models;

/**
 * Ad item for the bottom slot of a list.
 */
public class AdBottom extends Ad {

	@Override
	public boolean isBottom() {
		// Exactly one slot flag is true per ad class; here it is bottom.
		return true;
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
