package sw.tytdroid.models;

/**
 * Ad item for the top slot of a list.
 */
public class AdTop extends Ad {

	@Override
	public boolean isBottom() {
		return false;
	}

	@Override
	public boolean isTop() {
		// Exactly one slot flag is true per ad class; here it is top.
		return true;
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
