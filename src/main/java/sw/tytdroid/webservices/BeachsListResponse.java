/*
 * Holds a list of beach elements and can print them as one string.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.BeachElement;

/**
 * List of beaches; the getter returns clones, while setBeachsList stores the caller's list
 * itself.
 */
public class BeachsListResponse extends BaseResponse {

	private ArrayList<BeachElement> beachsList;
	
	public BeachsListResponse() {
		super();
		beachsList = new ArrayList<BeachElement>();
	}
	
	public ArrayList<BeachElement> getBeachsList() {
		ArrayList<BeachElement> aux = new ArrayList<BeachElement>();
		for(BeachElement c : beachsList) {
			aux.add(c.clone());
		}
		return aux;
	}

	public void setBeachsList(ArrayList<BeachElement> beachsList) {
		this.beachsList = beachsList; //no se clona :)
	}
	
	/**
	 * Clones on add, so with the cloning getter the stored elements can be changed from outside
	 * only through a list passed to setBeachsList.
	 */
	public void addElement(BeachElement e) {
		beachsList.add(e.clone());
	}
	
	@Override
	public String toString() {
		// Concatenates each element's toString with no separator; an empty list gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		
		for(BeachElement e : beachsList) {
			sb.append(e.toString());
		}
		
		return sb.toString();
	
	}
	
	
}
