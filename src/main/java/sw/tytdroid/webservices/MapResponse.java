/*
 * Pairs one MapElement with a list of images. The no-argument constructor starts an empty image
 * list, while the other stores the given list reference as is.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.ImageListElement;
import sw.tytdroid.models.MapElement;

public class MapResponse extends BaseResponse {
    private MapElement map;
    private ArrayList<ImageListElement> imageList;

    public MapResponse(){
        imageList = new ArrayList<ImageListElement>();
    }

    public MapResponse(MapElement map, ArrayList<ImageListElement> imageList) {
        this.map = map;
        this.imageList = imageList;
    }

    public MapElement getMap() {
        return map;
    }

    public void setMap(MapElement map) {
        this.map = map;
    }

    public ArrayList<ImageListElement> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<ImageListElement> imageList) {
        this.imageList = imageList;
    }

    /**
     * Stores a new ImageListElement built from the argument's source, size, timestamp and name, so
     * the caller's object is not the one kept in the list.
     */
    public void addImage(ImageListElement img){
        ImageListElement el = new ImageListElement(img.getSrc(), img.getWidth(), img.getHeight(), img.getTimestamp(), img.getName());
        imageList.add(el);
    }
}
