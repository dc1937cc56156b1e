/*
 * Builds an event's detail straight from its JSON object: event fields, type, locality and
 * province, then the first day's forecast and any hourly forecast. A missing required field throws
 * out of the constructor, while a JSONException in the forecast part is only printed, leaving
 * forecast fields at their defaults or partly filled. The rest is plain getters and setters.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sw.tytdroid.models.HourForecastElement;

public class EventDetailResponse extends BaseResponse {
	
	/**
	 * Required: id, title, description, startDatetimeTS, url, type id and title, locality id and
	 * name, plus provinceName when provinceCode is present or countryName when it is not; if any
	 * of these is missing, construction aborts.
	 */
	public EventDetailResponse (JSONObject obj) throws JSONException, Exception {
		this.id = obj.getInt("id");
		this.title = obj.getString("title");
		this.description = obj.getString("description");
		this.startDatetimeTS = obj.getString("startDatetimeTS");
		this.url = obj.getString("url");
	
		JSONObject type = obj.getJSONObject("type");
		this.typeId = type.getInt("id");
		this.typeTitle = type.getString("title");
				
		JSONObject locality = obj.getJSONObject("locality");
		
		this.localityId = locality.getInt("id");
		this.localityName = locality.getString("name");
		// isNull is true both for an absent key and for JSON null, so either case gives an empty
		// province code.
		if(!locality.isNull("provinceCode"))
			this.provinceCode = locality.getString("provinceCode");
		else
			this.provinceCode = "";
		
		// without a province code the country name is shown instead
		if(!locality.isNull("provinceCode"))
			this.provinceName = locality.getString("provinceName");
		else
			this.provinceName = locality.getString("countryName");
		// Only the first dailyForecast entry is read. If forecastStartDatetime or that entry is
		// missing, every forecast field keeps its default and hourForecast stays null; a failure
		// partway, say at a missing windSpeed, keeps maxDay, minDay and rainDay and leaves the
		// rest at defaults.
		try {
			JSONArray dailyForecast = obj.getJSONObject("forecastStartDatetime").getJSONArray("dailyForecast");
			
			this.maxDay = dailyForecast.getJSONObject(0).getInt("maxTemp");
			this.minDay = dailyForecast.getJSONObject(0).getInt("minTemp");
			this.rainDay = dailyForecast.getJSONObject(0).getDouble("precipitationAmount");
			this.windDay = dailyForecast.getJSONObject(0).getDouble("windSpeed");
			this.windIconDay = dailyForecast.getJSONObject(0).getString("windIcon");
			this.forecastIcon = dailyForecast.getJSONObject(0).getString("condition");
			
			// The list is made before the check, so hourForecast ends null when hourlyForecast is
			// absent or null, holds one element per entry otherwise, and is left partly filled if
			// a JSONException hits mid-array.
			this.hourForecast = new ArrayList<HourForecastElement>();
			
			if (!obj.getJSONObject("forecastStartDatetime").isNull("hourlyForecast")) {				
				JSONArray jarray = obj.getJSONObject("forecastStartDatetime").getJSONArray("hourlyForecast");
				for (int i=0; i<jarray.length(); i++)
				{
					hourForecast.add(new HourForecastElement(jarray.getJSONObject(i)));
				}
			}
			else
				this.hourForecast = null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getForecastIcon() {
		return forecastIcon;
	}

	public void setForecastIcon(String forecastIcon) {
		this.forecastIcon = forecastIcon;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeTitle() {
		return typeTitle;
	}

	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}

	public int getLocalityId() {
		return localityId;
	}

	public void setLocalityId(int localityId) {
		this.localityId = localityId;
	}

	public String getLocalityName() {
		return localityName;
	}

	public void setLocalityName(String localityName) {
		this.localityName = localityName;
	}

	public int getMaxDay() {
		return maxDay;
	}

	public void setMaxDay(int maxDay) {
		this.maxDay = maxDay;
	}

	public int getMinDay() {
		return minDay;
	}

	public void setMinDay(int minDay) {
		this.minDay = minDay;
	}

	public double getRainDay() {
		return rainDay;
	}

	public void setRainDay(double rainDay) {
		this.rainDay = rainDay;
	}

	public double getWindDay() {
		return windDay;
	}

	public void setWindDay(double windDay) {
		this.windDay = windDay;
	}

	public String getWindIconDay() {
		return windIconDay;
	}

	public void setWindIconDay(String windIconDay) {
		this.windIconDay = windIconDay;
	}
	
	public ArrayList<HourForecastElement> getHourForecast() {
		return hourForecast;
	}

	public void setHourForecast(ArrayList<HourForecastElement> hourForecast) {
		this.hourForecast = hourForecast;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartDatetimeTS() {
		return startDatetimeTS;
	}

	public void setStartDatetimeTS(String startDatetimeTS) {
		this.startDatetimeTS = startDatetimeTS;
	}

	private int id;
	private String title;
	private String description;
	private String startDatetimeTS;
	private String url;
	private int typeId;
	private String typeTitle;
	private int localityId;
	private String localityName;
	/**
	 * Integer.MAX_VALUE stays whenever the forecast could not be read, so it tells a missing
	 * reading apart from a real one.
	 */
	private int maxDay = Integer.MAX_VALUE;
	private int minDay = Integer.MAX_VALUE;
	/**
	 * Double.MAX_VALUE plays the same role for rain and wind.
	 */
	private double rainDay = Double.MAX_VALUE;
	private double windDay = Double.MAX_VALUE;
	private String windIconDay;
	/**
	 * Null when the forecast block fails before reaching it or the event has no hourly forecast.
	 */
	private ArrayList<HourForecastElement> hourForecast;
	private String provinceCode;
	private String provinceName;
	private String forecastIcon;
	

}
