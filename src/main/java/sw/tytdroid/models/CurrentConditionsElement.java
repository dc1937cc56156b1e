package sw.tytdroid.models;

/**
 * Short current conditions of a locality: temperature and IconsMap condition code.
 */
public class CurrentConditionsElement {

	private int temp;
	private String condition;

	/**
	 * Stores temp as received; nothing here converts it to another unit.
	 */
	public CurrentConditionsElement(int temp, String condition) {
		this.temp = temp;
		this.condition = condition;
	}

	public int getTemp() {
		return temp;
	}

	public String getCondition() {
		return condition;
	}

}
