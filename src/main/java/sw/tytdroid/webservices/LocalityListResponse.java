/*
 * Gathers LocalityResponse objects in insertion order. getList returns the live list, so later
 * additions are visible to anyone holding it.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

public class LocalityListResponse extends BaseResponse {
    ArrayList<LocalityResponse> list;

    public LocalityListResponse(){
        list = new ArrayList<LocalityResponse>();
    }

    public void addElement(LocalityResponse el){
        list.add(el);
    }

    public ArrayList<LocalityResponse> getList() {
        return list;
    }
}
