/*
 * Turns one day of a beach forecast from JSON into plain fields for morning and afternoon sky
 * condition, wind and waves, plus maximum and water temperatures. The constructor expects
 * condition.morning and condition.afternoon objects with code and name, wind and waves objects
 * with morning and afternoon strings, and integer maxTemp and waterTemp. The setters only replace
 * single values.
 */
package sw.tytdroid.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastBeachDay {

	private String conditionMorningCode;
	private String conditionMorningName;
	private String conditionAfternoonCode;
	private String conditionAfternoonName;

	private String windMorning;
	private String windAfternoon;
	private String wavesMorning;
	private String wavesAfternoon;
	private int maxTemp;
	private int waterTemp;

	public ForecastBeachDay(JSONObject j) {

		// Every key is read without a has() check, so the first missing or wrongly typed value
		// throws a JSONException that is caught and printed. Fields assigned before it keep their
		// values and the rest stay null or 0. For example, with no waves object the condition and
		// wind fields are set, both wave fields are null and both temperatures are 0.
		try {

			conditionMorningCode = j.getJSONObject("condition")
					.getJSONObject("morning").getString("code");
			conditionMorningName = j.getJSONObject("condition")
					.getJSONObject("morning").getString("name");

			conditionAfternoonCode = j.getJSONObject("condition")
					.getJSONObject("afternoon").getString("code");
			conditionAfternoonName = j.getJSONObject("condition")
					.getJSONObject("afternoon").getString("name");

			windMorning = j.getJSONObject("wind").getString("morning");
			windAfternoon = j.getJSONObject("wind").getString("afternoon");

			wavesMorning = j.getJSONObject("waves").getString("morning");
			wavesAfternoon = j.getJSONObject("waves").getString("afternoon");

			// getInt also throws when the value can't be read as an integer, with the same effect
			// on the remaining field.
			maxTemp = j.getInt("maxTemp");
			waterTemp = j.getInt("waterTemp");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getConditionMorningCode() {
		return conditionMorningCode;
	}

	public void setConditionMorningCode(String conditionCode) {
		this.conditionMorningCode = conditionCode;
	}

	public String getConditionMorningName() {
		return conditionMorningName;
	}

	public void setConditionMorningName(String conditionName) {
		this.conditionMorningName = conditionName;
	}

	public String getConditionAfternoonCode() {
		return conditionAfternoonCode;
	}

	public void setConditionAfternoonCode(String conditionCode) {
		this.conditionAfternoonCode = conditionCode;
	}

	public String getConditionAfternoonName() {
		return conditionAfternoonName;
	}

	public void setConditionAfternoonName(String conditionName) {
		this.conditionAfternoonName = conditionName;
	}

	public String getWindMorning() {
		return windMorning;
	}

	public void setWindMorning(String wind) {
		this.windMorning = wind;
	}

	public String getWindAfternoon() {
		return windAfternoon;
	}

	public void setWindAfternoon(String wind) {
		this.windAfternoon = wind;
	}

	public String getWavesMorning() {
		return wavesMorning;
	}

	public void setWavesMorning(String waves) {
		this.wavesMorning = waves;
	}

	public String getWavesAfternoon() {
		return wavesAfternoon;
	}

	public void setWavesAfternoon(String waves) {
		this.wavesAfternoon = waves;
	}

	public int getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(int maxTemp) {
		this.maxTemp = maxTemp;
	}

	public int getWaterTemp() {
		return waterTemp;
	}

	public void setWaterTemp(int waterTemp) {
		this.waterTemp = waterTemp;
	}

}
