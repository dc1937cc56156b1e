/*
 * Collects a location's forecast: identity fields, current conditions, and three lists of daily,
 * hourly and three-hourly elements. The lists start empty. They are filled either one element at a
 * time through the add methods or in bulk from JSON arrays through the JSONArray setters, which
 * parse each entry into a DailyForecastElement or HourForecastElement. The JSONArray setters
 * append to the current lists, while the ArrayList setters swap in the given list. Parse errors
 * are handled per entry, so a bad entry drops only itself.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sw.tytdroid.models.CurrentConditionsForecast;
import sw.tytdroid.models.DailyForecastElement;
import sw.tytdroid.models.HourForecastElement;

/**
 * No ArrayList setter exists for the hourly list. It changes only through addHourlyForecastElement
 * or setHourlyForecast(JSONArray).
 */
public class ForecastResponse extends BaseResponse {
    private int id;
    private String idForecast;
    private String name;
    /**
     * Set only through setCcf; nothing in this class parses current conditions.
     */
    private CurrentConditionsForecast ccf;
    private ArrayList<DailyForecastElement> dailyForecast;
    private ArrayList<HourForecastElement> hourlyForecast;
    private ArrayList<HourForecastElement> threeHourlyForecast;
    private String url;

    public ForecastResponse(){
        dailyForecast = new ArrayList<DailyForecastElement>();
        hourlyForecast = new ArrayList<HourForecastElement>();
        threeHourlyForecast = new ArrayList<HourForecastElement>();
    }

    public void addDailyForecastElement(DailyForecastElement dfe){
        dailyForecast.add(dfe);
    }

    public void addHourlyForecastElement(HourForecastElement hfe){
        hourlyForecast.add(hfe);
    }

    public void addThreeHourlyForecastElement(HourForecastElement hfe){
        threeHourlyForecast.add(hfe);
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes this response.
     */
    public ArrayList<DailyForecastElement> getDailyForecast() {
        return dailyForecast;
    }

    /**
     * Replaces the list reference. Later add calls and the JSON setter then write into the list
     * passed here.
     */
    public void setDailyForecast(ArrayList<DailyForecastElement> dailyForecast) {
        this.dailyForecast = dailyForecast;
    }

    public ArrayList<HourForecastElement> getHourlyForecast() {
        return hourlyForecast;
    }

    public ArrayList<HourForecastElement> getThreeHourlyForecast() {
        return threeHourlyForecast;
    }

    public void setThreeHourlyForecast(ArrayList<HourForecastElement> threeHourlyForecast) {
        this.threeHourlyForecast = threeHourlyForecast;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdForecast() {
        return idForecast;
    }

    public void setIdForecast(String idForecast) {
        this.idForecast = idForecast;
    }

    public CurrentConditionsForecast getCcf() {
        return ccf;
    }

    public void setCcf(CurrentConditionsForecast ccf) {
        this.ccf = ccf;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Appends one DailyForecastElement per array entry to the existing daily list, so calling it
     * twice with the same array doubles the entries. Every listed key is required: a missing or
     * mistyped key throws JSONException inside the try, the stack trace is printed, that entry is
     * skipped, and the loop goes on. For example, with three entries where the second lacks
     * "moonSet", the list gains only the first and third.
     */
    public void setDailyForecast(JSONArray jsonfd){
        for(int i = 0; i < jsonfd.length(); i++){
            try {
                JSONObject jsono = jsonfd.getJSONObject(i);
                String date = jsono.getString("date");
                long dateTS = jsono.getLong("dateTS");
                int minTemp = jsono.getInt("minTemp");
                int maxTemp = jsono.getInt("maxTemp");
                String condition = jsono.getString("condition");
                // Values are read as double and narrowed to float, which keeps only about seven
                // significant digits.
                float precipitationAmount = (float)jsono.getDouble("precipitationAmount");
                float windSpeed = (float)jsono.getDouble("windSpeed");
                String windDirection = jsono.getString("windDirection");
                int precipitationProbability = jsono.getInt("precipitationProbability");
                int thunderProbability = jsono.getInt("thunderProbability");
                String sunrise = jsono.getString("sunrise");
                String sunset = jsono.getString("sunset");
                int dayLength = jsono.getInt("dayLength");
                int UVIndex = jsono.getInt("uvIndex");
                int averageCloudiness = jsono.getInt("averageCloudiness");
                int moonPhase = jsono.getInt("moonPhase");
                String moonRise = jsono.getString("moonRise");
                String moonSet = jsono.getString("moonSet");
                String windIcon = jsono.getString("windIcon");

                // Arguments are passed by position. Swapping two same-typed values here, such as
                // minTemp and maxTemp, would compile and silently mix them.
                DailyForecastElement dfe = new DailyForecastElement(date, dateTS, minTemp, maxTemp, condition, precipitationAmount, windSpeed, windDirection, precipitationProbability, thunderProbability, sunrise, sunset, dayLength, UVIndex, averageCloudiness, moonPhase, moonRise, moonSet, windIcon);

                this.dailyForecast.add(dfe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same per-entry rules as the daily parser: entries are appended, and an entry
     * with a missing or mistyped key is logged and skipped.
     */
    public void setHourlyForecast(JSONArray jsonhfd){
        for(int i = 0; i < jsonhfd.length(); i++){
            try {
                JSONObject jsono = jsonhfd.getJSONObject(i);
                String condition = jsono.getString("condition");
                float precipitationAmount = (float)jsono.getDouble("precipitationAmount");
                float windSpeed = (float)jsono.getDouble("windSpeed");
                String windDirection = jsono.getString("windDirection");
                int precipitationProbability = jsono.getInt("precipitationProbability");
                int thunderProbability = jsono.getInt("thunderProbability");
                int averageCloudiness = jsono.getInt("averageCloudiness");
                String datetime = jsono.getString("datetime");
                long datetimeTS = jsono.getLong("datetimeTS");
                int temp = jsono.getInt("temp");
                String windIcon = jsono.getString("windIcon");

                // Three constructor arguments are fixed at 0 instead of being read from the JSON.
                // The rest follow the constructor's parameter order.
                HourForecastElement hfe = new HourForecastElement(datetime, datetimeTS, temp, condition, 0, precipitationAmount, windSpeed, windDirection, 0, 0, precipitationProbability, thunderProbability, averageCloudiness, windIcon);
                this.hourlyForecast.add(hfe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses exactly as setHourlyForecast does, but the elements go into the three-hourly list.
     */
    public void setThreeHourlyForecast(JSONArray jsonthfd){
        for(int i = 0; i < jsonthfd.length(); i++){
            try {
                JSONObject jsono = jsonthfd.getJSONObject(i);
                String condition = jsono.getString("condition");
                float precipitationAmount = (float)jsono.getDouble("precipitationAmount");
                float windSpeed = (float)jsono.getDouble("windSpeed");
                String windDirection = jsono.getString("windDirection");
                int precipitationProbability = jsono.getInt("precipitationProbability");
                int thunderProbability = jsono.getInt("thunderProbability");
                int averageCloudiness = jsono.getInt("averageCloudiness");
                String datetime = jsono.getString("datetime");
                long datetimeTS = jsono.getLong("datetimeTS");
                int temp = jsono.getInt("temp");
                String windIcon = jsono.getString("windIcon");

                HourForecastElement hfe = new HourForecastElement(datetime, datetimeTS, temp, condition, 0, precipitationAmount, windSpeed, windDirection, 0, 0, precipitationProbability, thunderProbability, averageCloudiness, windIcon);
                this.threeHourlyForecast.add(hfe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
