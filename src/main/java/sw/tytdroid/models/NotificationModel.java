/*
 * Holds one user-configured notification: its identity, the location it applies to, an active
 * flag, an offset, a date range, a weekly schedule and a list of ConditionModel criteria. The
 * criteria list is kept keyed by each condition's parameter. addCondition overwrites a matching
 * entry or appends a new one, and deleteCondition removes a single match. getResumeSchedule turns
 * the day-name schedule string into a compact comma-separated list of letters for display.
 */
package sw.tytdroid.models;

import java.util.ArrayList;

public class NotificationModel {
    private String name;                  
    /**
     * provinceCode and provinceName are transient, so default Java serialization leaves them out,
     * unlike the other fields.
     */
    private transient String provinceCode;
    private transient String provinceName;
    private String notificationId;        
    private String shift;                 
    private ArrayList<ConditionModel> criteria; 
    /**
     * Flag kept as a string rather than a boolean; the no-arg constructor sets it to "N".
     */
    private String active;                
    private String offset;
    private String localityId;            
    private String activeStartDate;       
    private String activeEndDate;         
    /**
     * Comma-separated lowercase English day names; getResumeSchedule only tests whether each day
     * name occurs somewhere in this text.
     */
    private String schedule;              
    private String cityName;              

    /**
     * Gives every field a non-null value, so getResumeSchedule and the criteria methods work on a
     * fresh instance: an empty criteria list, "N" for active, "3" for offset and all seven days
     * scheduled.
     */
    public NotificationModel(){
        this.name = "";
        this.provinceCode = "";
        this.provinceName = "";
        this.notificationId = "";
        this.shift = "";
        this.criteria = new ArrayList<>();
        this.active = "N";  
        this.offset = "3";  
        this.localityId = "";
        this.activeStartDate = "";
        this.activeEndDate = "";
        this.schedule = "monday,tuesday,wednesday,thursday,friday,saturday,sunday"; 
        this.cityName = "";
    }


    /**
     * Stores each argument as given, so the criteria list is shared with the caller. A null
     * schedule here makes getResumeSchedule throw NullPointerException.
     */
    public NotificationModel(String name, String notificationId,
                             String shift, ArrayList<ConditionModel> criteria,
                             String active, String offset, String localityId,
                             String activeStartDate, String activeEndDate,
                             String schedule, String cityName, String provinceCode,
                             String provinceName){
        
        this.name = name;
        this.notificationId = notificationId;
        this.shift = shift;
        this.criteria = criteria;
        this.active = active;
        this.offset = offset;
        this.localityId = localityId;
        this.activeStartDate = activeStartDate;
        this.activeEndDate = activeEndDate;
        this.schedule = schedule;
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    // Getters y Setters
    public void setName(String name) {
        this.name = name;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    /**
     * Returns the live list, so edits made by the caller change this model directly.
     */
    public ArrayList<ConditionModel> getCriteria() {
        return criteria;
    }

    public void setCriteria(ArrayList<ConditionModel> criteria) {
        this.criteria = criteria;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public String getActiveStartDate() {
        return activeStartDate;
    }

    public void setActiveStartDate(String activeStartDate) {
        this.activeStartDate = activeStartDate;
    }

    public String getActiveEndDate() {
        return activeEndDate;
    }

    public void setActiveEndDate(String activeEndDate) {
        this.activeEndDate = activeEndDate;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * Looks for an entry with an equal parameter and copies the new comparison and target value
     * onto that existing object. Otherwise it appends the given object itself. Adding only through
     * this method therefore keeps at most one entry per parameter. A null list is created first.
     */
    public void addCondition(ConditionModel condition){
        boolean replaced = false;
        if(criteria == null) criteria = new ArrayList<>();
        for (ConditionModel c : criteria) {
            if (c.getParameter().equals(condition.getParameter())) {
                c.setComparison(condition.getComparison());
                c.setTargetValue(condition.getTargetValue());
                replaced = true;
                break;
            }
        }
        if(!replaced)
            criteria.add(condition);
    }

    /**
     * Scans the whole list without stopping, so index ends on the last match and only that one
     * entry is removed. For example, parameters [temp, wind, temp] with key "temp" remove position
     * 2, leaving [temp, wind]. No match, or a null or empty list, changes nothing.
     */
    public void deleteCondition(String conditionKey){
        int index = -1;
        if(criteria != null && criteria.size() > 0){
            for(int i=0; i<criteria.size(); i++){
                if(criteria.get(i).getParameter().equals(conditionKey)){
                    index = i;
                }
            }
            // index is an int, so this calls remove by position rather than remove by object.
            if(index != -1) criteria.remove(index);
        }
    }

    /**
     * Swaps in a new list instead of clearing the old one, so a list obtained earlier from
     * getCriteria keeps its entries.
     */
    public void deleteAllConditions(){
        criteria = new ArrayList<>();
    }

    /**
     * Tests the days in fixed Monday-to-Sunday order, whatever order the stored string uses, and
     * adds one letter per day found. For example, "friday,monday" yields "L,V". A day named twice
     * still appears once, and an empty schedule yields "".
     */
    public String getResumeSchedule(){
        String schedule = "";
        if(this.schedule.contains("monday"))
            schedule += "L,";
        if(this.schedule.contains("tuesday"))
            schedule += "M,";
        if(this.schedule.contains("wednesday"))
            schedule += "X,";
        if(this.schedule.contains("thursday"))
            schedule += "J,";
        if(this.schedule.contains("friday"))
            schedule += "V,";
        if(this.schedule.contains("saturday"))
            schedule += "S,";
        if(this.schedule.contains("sunday"))
            schedule += "D,";
        // Removes the trailing comma left by the last day appended; an empty result has none and
        // is returned as is.
        if(schedule.endsWith(","))
            schedule = schedule.substring(0, schedule.length() - 1);
        return schedule;
    }


}
