/*
 * Holds one coast map's id, type and share link, plus a list of image frames. The list starts
 * empty and grows through addImage in call order.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.ImageListElement;

/**
 * Image frames of one coast map; url is the share link.
 */
public class CoastDataResponse extends BaseResponse {
	private String id;
	private String typeId;
	private String url;
	private ArrayList<ImageListElement> imageList;

	public CoastDataResponse(String id, String typeId, String url) {
		super();
		this.id = id;
		this.typeId = typeId;
		this.url = url;
		imageList = new ArrayList<ImageListElement>();
	}

	public void addImage(ImageListElement img) {
		imageList.add(img);
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns the list itself rather than a copy, so a caller that changes it changes this
	 * response.
	 */
	public ArrayList<ImageListElement> getImageList() {
		return imageList;
	}

}
