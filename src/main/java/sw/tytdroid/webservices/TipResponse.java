/*
 * Holds one tip's text, author, link and image details, filled either from the constructor
 * arguments or from a JSON object, then read or replaced through plain getters and setters.
 */
package sw.tytdroid.webservices;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Ein Tip beinhaltet Titel, Beschreibung und Bild (mit Infos, die das Bild betreffen).
 * 
 */
public class TipResponse extends BaseResponse {

	private String title;
	private String description;
	private String author;
	private String url;
	private String imgHiSrc;
	private String imgLoSrc;
	private String imgDescription;
	private String imgAuthor;
	
	
	/**
	 * Stores each argument as given, with no null or empty checks.
	 */
	public TipResponse(String title, String description, String author, String url, String imgHiSrc, String imgLoSrc, String imgDescription, String imgAuthor) {
		this.title = title;
		this.description = description;
		this.author = author;
		this.url = url;
		this.imgHiSrc = imgHiSrc;
		this.imgLoSrc = imgLoSrc;
		this.imgDescription = imgDescription;
		this.imgAuthor = imgAuthor;
	}
	
	/**
	 * Reads the keys in the order below; getString throws JSONException on the first missing key,
	 * the exception is only printed, and every field from that key on stays null.
	 */
	public TipResponse(JSONObject obj) {
		try {
			// Each JSON key has the same name as the field it fills.
			title = obj.getString("title");
			description = obj.getString("description");
			author = obj.getString("author");
			url = obj.getString("url");
			imgHiSrc = obj.getString("imgHiSrc");
			imgLoSrc = obj.getString("imgLoSrc");
			imgDescription = obj.getString("imgDescription");
			imgAuthor = obj.getString("imgAuthor");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description;	}
	public void setDescription(String description) { this.description = description;	}
	public String getAuthor() {	return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImgHiSrc() { return imgHiSrc; }
	public void setImgHiSrc(String imgHiSrc) { this.imgHiSrc = imgHiSrc; }
	public String getImgLoSrc() { return imgLoSrc; }
	public void setImgLoSrc(String imgLoSrc) { this.imgLoSrc = imgLoSrc; }
	public String getImgDescription() { return imgDescription; }
	public void setImgDescription(String imgDescription) { this.imgDescription = imgDescription; }
	public String getImgAuthor() { return imgAuthor; }
	public void setImgAuthor(String imgAuthor) { this.imgAuthor = imgAuthor; }	

}
