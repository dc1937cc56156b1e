/*
 * Carries the current conditions of a location as parsed: reading time as text and timestamp,
 * station name and distance, temperature, feels-like, condition code, wind, humidity, pressure,
 * visibility and a wind icon name. The constructor sets all thirteen fields and six of them have
 * getters.
 */
package sw.tytdroid.models;

/**
 * The currentConditions block of a forecast; windSpeed is in m/s.
 */
public class CurrentConditionsForecast {

	private String datetime;
	private long datetimeTS;
	private String stationName;
	private int temp;
	private String condition;
	private int kmToStation;
	private int feelsLike;
	/**
	 * A float, so fractional speeds such as 3.5 m/s keep their decimals.
	 */
	private float windSpeed;
	private String windDirection;
	private int relativeHumidity;
	private int pressure;
	private int visibility;
	private String windIcon;

	/**
	 * Thirteen positional arguments; same-typed ones such as temp, kmToStation and feelsLike can
	 * be swapped at a call site without a compile error, so callers must keep this order.
	 */
	public CurrentConditionsForecast(String datetime, long datetimeTS,
			String stationName, int temp, String condition, int kmToStation,
			int feelsLike, float windSpeed, String windDirection,
			int relativeHumidity, int pressure, int visibility, String windIcon) {
		this.datetime = datetime;
		this.datetimeTS = datetimeTS;
		this.stationName = stationName;
		this.temp = temp;
		this.condition = condition;
		this.kmToStation = kmToStation;
		this.feelsLike = feelsLike;
		this.windSpeed = windSpeed;
		this.windDirection = windDirection;
		this.relativeHumidity = relativeHumidity;
		this.pressure = pressure;
		this.visibility = visibility;
		this.windIcon = windIcon;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getCondition() {
		return condition;
	}

	public int getFeelsLike() {
		return feelsLike;
	}

	public float getWindSpeed() {
		return windSpeed;
	}

	public int getRelativeHumidity() {
		return relativeHumidity;
	}

	public String getWindIcon() {
		return windIcon;
	}

}
