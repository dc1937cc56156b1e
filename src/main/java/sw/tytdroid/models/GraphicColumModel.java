/*
 * Stores one column of a chart, made of an hour label, a temperature, two icon values and a rain
 * amount, and passes it through a Parcel so a GraphicModel can carry a list of them.
 */
package sw.tytdroid.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GraphicColumModel implements Parcelable {
	
	private String hour;
	private int temp;
	private int windIcon;
	private int meteoIcon;
	private float rain;
	
	public GraphicColumModel(String hour, int temp, int windIcon,
			int meteoIcon, float rain) {
		super();
		this.hour = hour;
		this.temp = temp;
		this.windIcon = windIcon;
		this.meteoIcon = meteoIcon;
		this.rain = rain;
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them (string, three ints, float).
	 * Reordering one side alone shifts every later value.
	 */
	public GraphicColumModel(Parcel in)	{
		hour = in.readString();
		temp = in.readInt();
		windIcon = in.readInt();
		meteoIcon = in.readInt();
		rain = in.readFloat();
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hour);
		dest.writeInt(temp);
		dest.writeInt(windIcon);
		dest.writeInt(meteoIcon);
		dest.writeFloat(rain);
	}
	
	public int describeContents() {
		return 0;
	}

	
	/**
	 * getHora/setHora and the IconoViento/IconoMeteo accessors work on the hour, windIcon and
	 * meteoIcon fields.
	 */
	public String getHora() {
		return hour;
	}

	
	public void setHora(String hora) {
		this.hour = hora;
	}

	
	public int getTemp() {
		return temp;
	}

	
	public void setTemp(int temp) {
		this.temp = temp;
	}

	
	public int getIconoViento() {
		return windIcon;
	}

	
	public void setIconoViento(int iconoViento) {
		this.windIcon = iconoViento;
	}

	
	public int getIconoMeteo() {
		return meteoIcon;
	}

	
	public void setIconoMeteo(int iconoMeteo) {
		this.meteoIcon = iconoMeteo;
	}

	
	public float getRain() {
		return rain;
	}

	
	public void setRain(float rain) {
		this.rain = rain;
	}
	
	public static final Parcelable.Creator<GraphicColumModel> CREATOR =
			new Parcelable.Creator<GraphicColumModel>() 
	{
		
		public GraphicColumModel createFromParcel(Parcel in) {
			return new GraphicColumModel(in);
		}

		public GraphicColumModel[] newArray(int size) {
			return new GraphicColumModel[size];
		}
	};
	
}
