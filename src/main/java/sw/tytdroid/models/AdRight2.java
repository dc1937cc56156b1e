package sw.tytdroid.models;

/**
 * Ad item for the second mid-list slot.
 */
public class AdRight2 extends Ad {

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
		// Exactly one slot flag is true per ad class; here it is right2.
		return true;
	}

}
