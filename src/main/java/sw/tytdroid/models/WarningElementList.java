/*
 * Wraps a list of WarningElement and stores a clone of each added element, so callers' later
 * changes to originals don't affect it.
 */
package sw.tytdroid.models;

import java.util.ArrayList;

public class WarningElementList {
    private ArrayList<WarningElement> list;

    public WarningElementList(){
        this.list = new ArrayList<>();
    }

    public void addElement(WarningElement warningElement){
        this.list.add(warningElement.clone());
    }

    public ArrayList<WarningElement> getList() {
        return list;
    }

}
