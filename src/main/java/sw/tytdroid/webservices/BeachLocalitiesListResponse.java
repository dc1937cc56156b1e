/*
 * Collects beach localities under one province name, appended one at a time.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.LocalityBeachElement;

public class BeachLocalitiesListResponse extends BaseResponse {
	
	private ArrayList<LocalityBeachElement> localityBeachList;
	private String provinceName;
	
	public BeachLocalitiesListResponse() {
		super();
		localityBeachList = new ArrayList<LocalityBeachElement>();
	}

	/**
	 * Stores a clone, so later edits to the caller's element don't reach the list; the getter
	 * still returns the live list.
	 */
	public void addElement(LocalityBeachElement el){
		localityBeachList.add(el.clone());
	}
	
	public ArrayList<LocalityBeachElement> getLocalityBeachList() {
		return localityBeachList;
	}
	
	public void setProvinceName(String name) {
		provinceName = name;
	}
	
	public String getProvinceName() {
		return provinceName;
	}
	
}
