/*
 * Holds one ski resort's state: zone, status, run and lift counts, snow depths, surface, last
 * update time and a linked forecast id. Every value is passed to the constructor except
 * provinceCode, which stays null until setProvinceCode is called. Each field has a matching getter
 * and setter that stores or returns the value as given, with no checks.
 */
package sw.tytdroid.webservices;

import java.sql.Timestamp;

public class SkiResortResponse extends BaseResponse {
    private int id;
    private String name;
    private int zoneId;
    private String zoneName;
    private String status;
    /**
     * Counts are stored exactly as passed, with no range checks against one another.
     */
    private int runsTotal;
    private int liftsTotal;
    private int liftsOpen;
    private int minThickness;
    private int maxThickness;
    private int snowLast24h;
    private String surface;
    /**
     * This is java.sql.Timestamp, so it carries both date and time down to nanoseconds, and it
     * holds whatever reference the constructor or setter received, including null.
     */
    private Timestamp lastUpdated;
    /**
     * A plain int id. This class holds no forecast object for it.
     */
    private int forecastId;
    /**
     * Not a constructor parameter; setProvinceCode is the only way to fill it.
     */
    private String provinceCode;

    /**
     * Parameter order matters. runsTotal through snowLast24h are six adjacent ints, so swapping
     * two at a call site compiles and silently mixes the values.
     */
    public SkiResortResponse(int id, String name, int zoneId, String zoneName, String status, int runsTotal,
                             int liftsTotal, int liftsOpen, int minThickness, int maxThickness,
                             int snowLast24h, String surface, Timestamp lastUpdated, int forecastId){

        this.id = id;
        this.name = name;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.status = status;
        this.runsTotal = runsTotal;
        this.liftsTotal = liftsTotal;
        this.liftsOpen = liftsOpen;
        this.minThickness = minThickness;
        this.maxThickness = maxThickness;
        this.snowLast24h = snowLast24h;
        this.surface = surface;
        this.lastUpdated = lastUpdated;
        this.forecastId = forecastId;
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

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRunsTotal() {
        return runsTotal;
    }

    public void setRunsTotal(int runsTotal) {
        this.runsTotal = runsTotal;
    }

    public int getLiftsTotal() {
        return liftsTotal;
    }

    public void setLiftsTotal(int liftsTotal) {
        this.liftsTotal = liftsTotal;
    }

    public int getLiftsOpen() {
        return liftsOpen;
    }

    public void setLiftsOpen(int liftsOpen) {
        this.liftsOpen = liftsOpen;
    }

    public int getMinThickness() {
        return minThickness;
    }

    public void setMinThickness(int minThickness) {
        this.minThickness = minThickness;
    }

    public int getMaxThickness() {
        return maxThickness;
    }

    public void setMaxThickness(int maxThickness) {
        this.maxThickness = maxThickness;
    }

    public int getSnowLast24h() {
        return snowLast24h;
    }

    public void setSnowLast24h(int snowLast24h) {
        this.snowLast24h = snowLast24h;
    }

    public String getSurface() {
        return surface;
    }

    public void setSurface(String surface) {
        this.surface = surface;
    }

    public Timestamp getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Timestamp lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getForecastId() {
        return forecastId;
    }

    public void setForecastId(int forecastId) {
        this.forecastId = forecastId;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }
}
