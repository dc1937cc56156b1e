/*
 * Collects coast list elements, cloning each on add while the getter hands out the live list.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.CoastListElement;

public class CoastsListResponse extends BaseResponse {
	
	private ArrayList<CoastListElement> coastsList;
	
	public CoastsListResponse() {
		super();
		coastsList = new ArrayList<CoastListElement>();
	}

	public void addElement(CoastListElement el){
		coastsList.add(el.clone());
	}
	
	public ArrayList<CoastListElement> getCoastsList() {
		return coastsList;
	}
	
	
}
