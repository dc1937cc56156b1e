package sw.tytdroid.models;

/**
 * Ad item for the first mid-list slot.
 */
public class AdRight1 extends Ad {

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
		// Exactly one slot flag is true per ad class; here it is right1.
		return true;
	}

	@Override
	public boolean isRight2() {
		return false;
	}

}
