/*
 * Keeps clones of SkiResortElement objects. addElement stores a clone of its argument, and
 * getSkiResortsList returns a new list of fresh clones on each call, so callers cannot change the
 * held elements through either method.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.SkiResortElement;

public class SkiResortsListResponse extends BaseResponse {
    private ArrayList<SkiResortElement> skiResortsList;

    public SkiResortsListResponse() {
        skiResortsList = new ArrayList<SkiResortElement>();
    }

    public ArrayList<SkiResortElement> getSkiResortsList() {
        ArrayList<SkiResortElement> list = new ArrayList<SkiResortElement>();

        for (SkiResortElement sre : skiResortsList) {
            list.add(sre.clone());
        }

        return list;
    }

    /**
     * Stores the given list as is, without cloning, so the caller keeps a live reference to the
     * held list and its elements.
     */
    public void setSkiResortsList(ArrayList<SkiResortElement> skiResortsList) {
        this.skiResortsList = skiResortsList;
    }

    public void addElement(SkiResortElement sre) {
        skiResortsList.add(sre.clone());
    }
}
