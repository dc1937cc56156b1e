/*
 * Keeps MapElement copies. addElement stores a clone of its argument, and getMapsList returns a
 * new list of fresh clones on each call, so neither the caller's objects nor the returned ones are
 * the instances held here.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.MapElement;

public class MapsListResponse extends BaseResponse {
    private ArrayList<MapElement> mapsList;

    public MapsListResponse() {
        mapsList = new ArrayList<MapElement>();
    }

    public ArrayList<MapElement> getMapsList() {
        ArrayList<MapElement> list = new ArrayList<MapElement>();

        for (MapElement me : mapsList) {
            list.add(me.clone());
        }

        return list;
    }

    public void addElement(MapElement me) {
        mapsList.add(me.clone());
    }
}
