/*
 * Carries one forecast day as parsed: date as text and timestamp, minimum and maximum temperature,
 * condition, precipitation amount and probabilities, wind, sun and moon times, day length, UV
 * index, cloudiness, moon phase and a wind icon name. The constructor sets all nineteen fields,
 * and ten of them have getters.
 */
package sw.tytdroid.models;

/**
 * One day of the dailyForecast list; date is "yyyy-MM-dd", sunrise and sunset "HH:mm[:ss]".
 */
public class DailyForecastElement {

	private String date;
	/**
	 * The timestamp form of date; both are stored as sent and never checked against each other.
	 */
	private long dateTS;
	private int minTemp;
	private int maxTemp;
	private String condition;
	private float precipitationAmount;
	private float windSpeed;
	private String windDirection;
	private int precipitationProbability;
	private int thunderProbability;
	/**
	 * Kept as text in either "HH:mm" or "HH:mm:ss", so a reader that needs a time value must
	 * accept both lengths.
	 */
	private String sunrise;
	private String sunset;
	private int dayLength;
	private int uvIndex;
	private int averageCloudiness;
	private int moonPhase;
	private String moonRise;
	private String moonSet;
	private String windIcon;

	/**
	 * Nineteen positional arguments; several neighbours share a type (minTemp and maxTemp, the two
	 * probabilities, sunrise and sunset, moonRise and moonSet), so a swapped pair still compiles
	 * and stores each value under the wrong field.
	 */
	public DailyForecastElement(String date, long dateTS, int minTemp,
			int maxTemp, String condition, float precipitationAmount,
			float windSpeed, String windDirection, int precipitationProbability,
			int thunderProbability, String sunrise, String sunset,
			int dayLength, int uvIndex, int averageCloudiness, int moonPhase,
			String moonRise, String moonSet, String windIcon) {
		this.date = date;
		this.dateTS = dateTS;
		this.minTemp = minTemp;
		this.maxTemp = maxTemp;
		this.condition = condition;
		this.precipitationAmount = precipitationAmount;
		this.windSpeed = windSpeed;
		this.windDirection = windDirection;
		this.precipitationProbability = precipitationProbability;
		this.thunderProbability = thunderProbability;
		this.sunrise = sunrise;
		this.sunset = sunset;
		this.dayLength = dayLength;
		this.uvIndex = uvIndex;
		this.averageCloudiness = averageCloudiness;
		this.moonPhase = moonPhase;
		this.moonRise = moonRise;
		this.moonSet = moonSet;
		this.windIcon = windIcon;
	}

	public String getDate() {
		return date;
	}

	public int getMinTemp() {
		return minTemp;
	}

	public int getMaxTemp() {
		return maxTemp;
	}

	public String getCondition() {
		return condition;
	}

	public float getPrecipitationAmount() {
		return precipitationAmount;
	}

	public float getWindSpeed() {
		return windSpeed;
	}

	public String getSunrise() {
		return sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public int getMoonPhase() {
		return moonPhase;
	}

	public String getWindIcon() {
		return windIcon;
	}

}
