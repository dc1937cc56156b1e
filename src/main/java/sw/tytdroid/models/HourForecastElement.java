/*
 * Holds the forecast for one hour, such as temperature, condition, wind, humidity, pressure and
 * rain and thunder chances, as a list row and as a Parcelable. It can be filled from explicit
 * values, from a JSON object with per-key defaults, or from a Parcel written by writeToParcel. The
 * six Item flags it overrides all return false, so it is never a section, an ad or any of the top,
 * bottom or right variants.
 */
package sw.tytdroid.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import sw.tytdroid.adapters.Item;

public class HourForecastElement implements Item, Parcelable {

	/**
	 * Kept both as text and as a numeric timestamp; the JSON constructor reads the two
	 * independently, so nothing checks that they agree.
	 */
	private String datetime;
	private long datetimeTS;
	private int temp;
	private String condition;
	private int feelsLike;
	private float precipitationAmount;
	private float windSpeed;
	private String windDirection;
	private int relativeHumidity;
	private int pressure;
	private int precipitationProbability;
	private int thunderProbability;
	private int averageCloudiness;
	private String windIcon;

	/**
	 * Stores each argument unchanged, with no range or null checks.
	 */
	public HourForecastElement(String datetime, long datetimeTS, int temp,
			String condition, int feelsLike, float precipitationAmount,
			float windSpeed, String windDirection, int relativeHumidity,
			int pressure, int precipitationProbability,
			int thunderProbability, int averageCloudiness, String windIcon) {
		super();
		this.datetime = datetime;
		this.datetimeTS = datetimeTS;
		this.temp = temp;
		this.condition = condition;
		this.feelsLike = feelsLike;
		this.precipitationAmount = precipitationAmount;
		this.windSpeed = windSpeed;
		this.windDirection = windDirection;
		this.relativeHumidity = relativeHumidity;
		this.pressure = pressure;
		this.precipitationProbability = precipitationProbability;
		this.thunderProbability = thunderProbability;
		this.averageCloudiness = averageCloudiness;
		this.windIcon = windIcon;
	}

	/**
	 * Each key is checked with has() first, so a missing key gives an empty string for text and 0
	 * for numbers instead of throwing.
	 */
	public HourForecastElement(JSONObject j) {

		// A present key whose value can't be read as the expected type still throws a
		// JSONException, which is caught and printed. Fields after it are then left at Java
		// defaults rather than the defaults below, so strings become null, not empty. For example,
		// if temp held text that isn't a number, datetime and datetimeTS would be set, condition,
		// windDirection and windIcon would be null, and every later number would be 0.
		try {

			if (j.has("datetime"))
				datetime = j.getString("datetime");
			else
				datetime = "";

			if (j.has("datetimeTS"))
				datetimeTS = j.getLong("datetimeTS");
			else
				datetimeTS = 0;

			if (j.has("temp"))
				temp = j.getInt("temp");
			else
				temp = 0;

			if (j.has("condition"))
				condition = j.getString("condition");
			else
				condition = "";

			if (j.has("feelsLike"))
				feelsLike = j.getInt("feelsLike");
			else
				feelsLike = 0;

			// JSON numbers come back as double and are narrowed to float, so a value like 0.1 is
			// kept only to float precision.
			if (j.has("precipitationAmount"))
				precipitationAmount = (float) j.getDouble("precipitationAmount");
			else
				precipitationAmount = 0;

			if (j.has("windSpeed"))
				windSpeed = (float) j.getDouble("windSpeed");
			else
				windSpeed = 0;

			if (j.has("windDirection"))
				windDirection = j.getString("windDirection");
			else
				windDirection = "";

			if (j.has("relativeHumidity"))
				relativeHumidity = j.getInt("relativeHumidity");
			else
				relativeHumidity = 0;

			if (j.has("pressure"))
				pressure = j.getInt("pressure");
			else
				pressure = 0;

			if (j.has("precipitationProbability"))
				precipitationProbability = j
						.getInt("precipitationProbability");
			else
				precipitationProbability = 0;

			if (j.has("thunderProbability"))
				thunderProbability = j.getInt("thunderProbability");
			else
				thunderProbability = 0;

			if (j.has("averageCloudiness"))
				averageCloudiness = j.getInt("averageCloudiness");
			else
				averageCloudiness = 0;

			if (j.has("windIcon"))
				windIcon = j.getString("windIcon");
			else
				windIcon = "";

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public String getWindIcon() {
		return windIcon;
	}

	
	public void setWindIcon(String windIcon) {
		this.windIcon = windIcon;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public long getDatetimeTS() {
		return datetimeTS;
	}

	public void setDatetimeTS(long datetimeTS) {
		this.datetimeTS = datetimeTS;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getFeelsLike() {
		return feelsLike;
	}

	public void setFeelsLike(int feelsLike) {
		this.feelsLike = feelsLike;
	}

	public float getPrecipitationAmount() {
		return precipitationAmount;
	}

	public void setPrecipitationAmount(float precipitationAmount) {
		this.precipitationAmount = precipitationAmount;
	}

	public float getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(float windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public int getRelativeHumidity() {
		return relativeHumidity;
	}

	public void setRelativeHumidity(int relativeHumidity) {
		this.relativeHumidity = relativeHumidity;
	}

	public int getPressure() {
		return pressure;
	}

	public void setPressure(int pressure) {
		this.pressure = pressure;
	}

	public int getPrecipitationProbability() {
		return precipitationProbability;
	}

	public void setPrecipitationProbability(int precipitationProbability) {
		this.precipitationProbability = precipitationProbability;
	}

	public int getThunderProbability() {
		return thunderProbability;
	}

	public void setThunderProbability(int thunderProbability) {
		this.thunderProbability = thunderProbability;
	}

	public int getAverageCloudiness() {
		return averageCloudiness;
	}

	public void setAverageCloudiness(int averageCloudiness) {
		this.averageCloudiness = averageCloudiness;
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

	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in exactly the order and types writeToParcel uses, with datetimeTS as a
	 * long and the two amounts as floats. Adding a field means adding it at the same position in
	 * both methods.
	 */
	public HourForecastElement(Parcel in) {
		datetime = in.readString();
		datetimeTS = in.readLong();
		temp = in.readInt();
		condition = in.readString();
		feelsLike = in.readInt();
		precipitationAmount = in.readFloat();
		windSpeed = in.readFloat();
		windDirection = in.readString();
		relativeHumidity = in.readInt();
		pressure = in.readInt();
		precipitationProbability = in.readInt();
		thunderProbability = in.readInt();
		averageCloudiness = in.readInt();
		windIcon = in.readString();
	}

	/**
	 * Strings are written as they are, so null values left by a failed JSON parse survive the
	 * round trip as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(datetime);
		dest.writeLong(datetimeTS);
		dest.writeInt(temp);
		dest.writeString(condition);
		dest.writeInt(feelsLike);
		dest.writeFloat(precipitationAmount);
		dest.writeFloat(windSpeed);
		dest.writeString(windDirection);
		dest.writeInt(relativeHumidity);
		dest.writeInt(pressure);
		dest.writeInt(precipitationProbability);
		dest.writeInt(thunderProbability);
		dest.writeInt(averageCloudiness);
		dest.writeString(windIcon);
	}

	/**
	 * Lets Android rebuild instances through the Parcel constructor and create arrays of them.
	 */
	public static final Parcelable.Creator<HourForecastElement> CREATOR = 
			new Parcelable.Creator<HourForecastElement>() {

		public HourForecastElement createFromParcel(Parcel in) {
			return new HourForecastElement(in);
		}

		public HourForecastElement[] newArray(int size) {
			return new HourForecastElement[size];
		}
	};
}
