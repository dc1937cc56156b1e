/*
 * Keeps an ordered list of chart columns and parcels it as a typed list of GraphicColumModel
 * objects.
 */
package sw.tytdroid.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GraphicModel implements Parcelable {
	
	private ArrayList<GraphicColumModel> graphic = new ArrayList<GraphicColumModel>();

	public GraphicModel() {
	}
	
	public void addGraphicColumn(GraphicColumModel c) {
		graphic.add(c);
	}
	
	/**
	 * Returns the list object itself, so callers' edits change this model.
	 */
	public ArrayList<GraphicColumModel> getGraphic() {
		return graphic;
	}

	public void setGraphic(ArrayList<GraphicColumModel> graphic) {
		this.graphic = graphic;
	}
	
	/**
	 * The field initializer has already made the empty list, so readTypedList fills it in place
	 * using the column CREATOR, matching writeTypedList below.
	 */
	private GraphicModel(Parcel in) {
		in.readTypedList(graphic, GraphicColumModel.CREATOR);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(graphic);
	}
	
	public static final Parcelable.Creator<GraphicModel> CREATOR =
			new Parcelable.Creator<GraphicModel>() 
	{
		
		public GraphicModel createFromParcel(Parcel in) {
			return new GraphicModel(in);
		}

		public GraphicModel[] newArray(int size) {
			return new GraphicModel[size];
		}
	};
	
}
