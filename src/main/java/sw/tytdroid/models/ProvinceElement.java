/*
 * Holds the data for one province: an id, a name, three URL strings (forecast, beaches, warnings)
 * and counts of warnings and beaches. All fields can be changed through setters. clone builds an
 * independent instance with the same field values.
 */
package sw.tytdroid.models;

public class ProvinceElement {

    private String id;
    private String name;
    private String urlForecast;
    private String urlBeaches;
    private int numWarnings;
    private int numBeaches;
    private String urlWarnings;

    public ProvinceElement(String id, String name, String urlForecast, String urlBeaches, int numWarnings, int numBeaches, String urlWarnings) {
        this.id = id;
        this.name = name;
        this.urlForecast = urlForecast;
        this.urlBeaches = urlBeaches;
        this.numWarnings = numWarnings;
        this.numBeaches = numBeaches;
        this.urlWarnings = urlWarnings;
    }

    public String getUrlWarnings() {
        return urlWarnings;
    }

    public void setUrlWarnings(String urlWarnings) {
        this.urlWarnings = urlWarnings;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrlForecast() {
        return urlForecast;
    }

    public void setUrlForecast(String urlForecast) {
        this.urlForecast = urlForecast;
    }

    public String getUrlBeaches() {
        return urlBeaches;
    }

    public void setUrlBeaches(String urlBeaches) {
        this.urlBeaches = urlBeaches;
    }

    public int getNumWarnings() {
        return numWarnings;
    }

    public void setNumWarnings(int numWarnings) {
        this.numWarnings = numWarnings;
    }

    public int getNumBeaches() {
        return numBeaches;
    }

    public void setNumBeaches(int numBeaches) {
        this.numBeaches = numBeaches;
    }

    /**
     * Overrides Object.clone without calling super.clone, so Cloneable is not needed and no
     * CloneNotSupportedException can occur. The copy is shallow, but every field is a String or an
     * int, so changing a field on one instance never affects the other.
     */
    @Override
    public ProvinceElement clone(){
        return new ProvinceElement(this.id, this.name, this.urlForecast, this.urlBeaches, this.numWarnings, this.numBeaches, this.urlWarnings);
    }
}
