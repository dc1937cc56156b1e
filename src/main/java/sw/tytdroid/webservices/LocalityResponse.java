/*
 * Describes one locality with its country, optional province, and current temperature and
 * condition. It is built either field by field or from a JSON object. The JSON constructor reads
 * keys in a fixed order and stops at the first JSONException, which it prints and swallows, so a
 * bad object yields a partly filled instance instead of an error reaching the caller.
 */
package sw.tytdroid.webservices;

import org.json.JSONException;
import org.json.JSONObject;

import sw.tytdroid.models.CurrentConditionsElement;

public class LocalityResponse extends BaseResponse {
    private int id;
    private String name;
    private String url;
    private String countryLabel;
    private String countryName;
    private String countryCode;
    private String provinceLabel;
    private String provinceName;
    private String provinceCode;
    /**
     * Holds only temp and condition, taken from the nested currentConditions object.
     */
    private CurrentConditionsElement currentConditions;

    /**
     * countryName and provinceName are not parameters, so they stay null until their setters are
     * called.
     */
    public LocalityResponse(int id, String name, String url, String countryLabel, String countryCode, String provinceLabel, String provinceCode, CurrentConditionsElement currentConditions){
        this.id = id;
        this.name = name;
        this.url = url;
        this.countryLabel = countryLabel;
        this.countryCode = countryCode;
        this.provinceLabel = provinceLabel;
        this.provinceCode = provinceCode;
        this.currentConditions = currentConditions;
    }

    /**
     * Fields read before a failing key keep their values, and the rest stay at their defaults. For
     * example, an object without "url" leaves id and name set, but url, the country and province
     * fields, and currentConditions stay null.
     */
    public LocalityResponse(JSONObject object){
        try {
            this.id = object.getInt("id");
            this.name = object.getString("name");
            this.url = object.getString("url");
            this.countryLabel = object.getString("countryLabel");
            this.countryCode = object.getString("countryCode");
            this.countryName = object.getString("countryName");
            // Province data is only sent for Spanish localities
            if(countryLabel.equals("ES")) {
                // For any other countryLabel, the province fields stay null. For "ES", all three
                // province keys must be present, or the exception also skips reading
                // currentConditions.
                this.provinceLabel = object.getString("provinceLabel");
                this.provinceCode = object.getString("provinceCode");
                this.provinceName = object.getString("provinceName");
            }
            JSONObject cconditions = object.getJSONObject("currentConditions");
            currentConditions = new CurrentConditionsElement(cconditions.getInt("temp"), cconditions.getString("condition"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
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

    public String getCountryLabel() {
        return countryLabel;
    }

    public void setCountryLabel(String countryLabel) {
        this.countryLabel = countryLabel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvinceLabel() {
        return provinceLabel;
    }

    public void setProvinceLabel(String provinceLabel) {
        this.provinceLabel = provinceLabel;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public CurrentConditionsElement getCurrentConditions() {
        return currentConditions;
    }

    public void setCurrentConditions(CurrentConditionsElement currentConditions) {
        this.currentConditions = currentConditions;
    }
}
