/*
 * Groups beach-per-locality elements under a province name and a locality name.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

public class BeachsPerLocalityResponse extends BaseResponse {
	private ArrayList<BeachPerLocalityElement> beachsPerLocality;
	private String provinceName;
	private String localityName;
	
	public BeachsPerLocalityResponse() {
		super();
		beachsPerLocality = new ArrayList<BeachPerLocalityElement>();
	}

	/**
	 * Unlike the other list responses here, this stores the element itself rather than a clone, so
	 * the caller's later changes show up in the list.
	 */
	public void addElement(BeachPerLocalityElement el){
		beachsPerLocality.add(el);
	}
	
	public ArrayList<BeachPerLocalityElement> getBeachsPerLocality() {
		return beachsPerLocality;
	}
	
	public String getProvinceName() {
		return provinceName;
	}
	
	public String getLocalityName() {
		return localityName;
	}
	
	public void setProvinceName(String name) {
		provinceName = name;
	}
	
	public void setLocalityName(String name) {
		localityName = name;
	}
	
}
