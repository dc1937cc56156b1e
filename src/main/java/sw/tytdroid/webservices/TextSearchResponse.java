/*
 * Collects text search elements in insertion order; getElements returns the live list, so a
 * caller's changes show up here.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.TextSearchElement;

public class TextSearchResponse extends BaseResponse {

	ArrayList<TextSearchElement> elements = new ArrayList<TextSearchElement>();
	
	public void addElement(TextSearchElement el) {
		elements.add(el);
	}
	
	public ArrayList<TextSearchElement> getElements() {
		return elements;
	}
	
}
