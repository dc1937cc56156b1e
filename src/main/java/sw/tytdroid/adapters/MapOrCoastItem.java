/*
 * Adds isMap so that MapsAndCoastAdapter can choose between map rows and coast rows.
 */
package sw.tytdroid.adapters;

public interface MapOrCoastItem extends Item {

	boolean isMap();
}
