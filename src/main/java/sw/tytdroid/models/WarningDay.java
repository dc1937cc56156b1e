/*
 * Groups the warnings for one day: a stored warning count plus a WarningElementList of elements.
 * It can be built empty, from an existing list, or parsed from a JSON object. The count is a
 * separate field that no method derives from or keeps in sync with the list size.
 */
package sw.tytdroid.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarningDay {

    private int countWarnings;
    private WarningElementList list;

    public WarningDay(int countWarnings){
        this.countWarnings = countWarnings;
        this.list = new WarningElementList();
    }


    /**
     * Copies through WarningElementList.addElement, which stores a clone of each element, so later
     * changes to listWarning or its elements do not reach this day. A null list gives an empty
     * day.
     */
    public WarningDay(int countWarnings, WarningElementList listWarning){
        this.countWarnings = countWarnings;
        WarningElementList lList = new WarningElementList();
        if(listWarning != null){
            for(WarningElement wE : listWarning.getList()){
                lList.addElement(wE);
            }
        }
        this.list = lList;
    }

    /**
     * Expects the integer "countWarnings" and a "warnings" array. Each entry needs the objects
     * "type" (id, name) and "riskLevel" (level, code, name) and the strings where, startTime,
     * endTime, subtype, probability, comment and source. A missing or mistyped key ends parsing:
     * the stack trace is printed and the object keeps whatever was read before that point.
     */
    public WarningDay(JSONObject wd){
        // Created before the try, so the list is never null even when parsing fails.
        this.list = new WarningElementList();
        try {
            // Read before the array, so if this key is missing, no warnings are parsed and the
            // count stays 0.
            this.countWarnings = wd.getInt("countWarnings");
            JSONArray warnings = wd.getJSONArray("warnings");
            for(int i = 0; i < warnings.length(); i++){
                JSONObject warning = warnings.getJSONObject(i);

                JSONObject type = warning.getJSONObject("type");
                JSONObject riskLevel = warning.getJSONObject("riskLevel");

                int typeId = type.getInt("id");
                String typeName = type.getString("name");
                String where = warning.getString("where");
                String startTime = warning.getString("startTime");
                String endTime = warning.getString("endTime");
                String subtype = warning.getString("subtype");
                // The risk "level" number is passed as the element's riskLevelId.
                int riskLevelId = riskLevel.getInt("level");
                String riskLevelCode = riskLevel.getString("code");
                String riskLevelName = riskLevel.getString("name");
                String probability = warning.getString("probability");
                String comment = warning.getString("comment");
                String source = warning.getString("source");

                WarningElement wE = new WarningElement(typeId, typeName, where, startTime, endTime, subtype,
                        riskLevelId, riskLevelCode, riskLevelName, probability, comment, source);
                list.addElement(wE);
            }

        } catch (JSONException e) {e.printStackTrace();}
    }

    public int getCountWarnings() {
        return countWarnings;
    }

    public void setCountWarnings(int countWarnings) {
        this.countWarnings = countWarnings;
    }

    /**
     * Leaves countWarnings unchanged; the caller must update it with setCountWarnings if needed.
     */
    public void addElement(WarningElement el){
        list.addElement(el);
    }

    /**
     * Returns the live wrapper, so elements added through it bypass this class.
     */
    public WarningElementList getList() {
        return list;
    }
}
