/*
 * Holds four string lists about cities and provinces and carries them between Android components
 * as a Parcelable. Each list grows through its add method and shrinks through its remove method.
 * The getters and setters hand the list objects themselves in and out, so changes made on either
 * side show up here. Nothing in the class keeps the four lists the same length.
 */
package sw.tytdroid.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CityInfoModel implements Parcelable {

	private ArrayList<String> cityIds;
	private ArrayList<String> cityNames;
	private ArrayList<String> provinceNames;
	private ArrayList<String> provinceCodes;
	
	public CityInfoModel(ArrayList<String> cityIds,
			ArrayList<String> cityNames, ArrayList<String> provinceNames,
			ArrayList<String> provinceCodes) {
		
		this.cityIds = cityIds;
		this.cityNames = cityNames;
		this.provinceNames = provinceNames;
		this.provinceCodes = provinceCodes;
	}
	
	public CityInfoModel() {
		super();
		cityIds = new ArrayList<String>();
	    cityNames = new ArrayList<String>();
	    provinceNames = new ArrayList<String>();
	    provinceCodes = new ArrayList<String>();
	}
	
	/**
	 * Starts from the empty lists made by the no-argument constructor and fills them in the same
	 * order writeToParcel writes them. Changing the order on one side alone would put each list's
	 * data into another field.
	 */
	public CityInfoModel(Parcel in) {
		this();
		in.readStringList(cityIds);
		in.readStringList(cityNames);
		in.readStringList(provinceNames);
		in.readStringList(provinceCodes);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(cityIds);
		dest.writeStringList(cityNames);
		dest.writeStringList(provinceNames);
		dest.writeStringList(provinceCodes);
	}
	
	public void addCityId(String elem) {
		cityIds.add(elem);
	}
	
	public void addCityNames(String elem) {
		cityNames.add(elem);
	}
	
	public void addProvinceNames(String elem) {
		provinceNames.add(elem);
	}
	
	public void addProvinceCodes(String elem) {
		provinceCodes.add(elem);
	}
	
	/**
	 * Scans the whole list and keeps the last entry equal to elem, then remove(Object) drops the
	 * first equal entry, so one copy goes per call: [a, b, a] minus a gives [b, a]. No match
	 * leaves the list unchanged, and a null elem throws as soon as a non-null entry is compared.
	 */
	public void removeCityId(String elem) {
		String del = null;
		for (String s:cityIds) {
			if (s!= null && s.compareTo(elem) == 0) {
				del = s;
			}
		}
		if (del != null)
			cityIds.remove(del);
	}
	
	/**
	 * Same single-removal rule as removeCityId, applied to the city names; the two province
	 * methods below follow it too.
	 */
	public void removeCityNames(String elem) {
		String del = null;
		for (String s:cityNames) {
			if (s != null && s.compareTo(elem) == 0) {
				del = s;
			}
		}
		if (del != null)
			cityNames.remove(del);
	}
	
	public void removeProvinceNames(String elem) {
		String del = null;
		for (String s:provinceNames) {
			if (s != null && s.compareTo(elem) == 0) {
				del = s;
			}
		}
		if (del != null)
			provinceNames.remove(del);
	}
	
	public void removeProvinceCodes(String elem) {
		String del = null;
		for (String s:provinceCodes) {
			if (s != null && s.compareTo(elem) == 0) {
				del = s;
			}
		}
		if (del != null)
			provinceCodes.remove(del);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the cityIds
	 */
	public ArrayList<String> getCityIds() {
		return cityIds;
	}

	/**
	 * @param cityIds the cityIds to set
	 */
	public void setCityIds(ArrayList<String> cityIds) {
		this.cityIds = cityIds;
	}

	/**
	 * @return the cityNames
	 */
	public ArrayList<String> getCityNames() {
		return cityNames;
	}

	/**
	 * @param cityNames the cityNames to set
	 */
	public void setCityNames(ArrayList<String> cityNames) {
		this.cityNames = cityNames;
	}

	/**
	 * @return the provinceNames
	 */
	public ArrayList<String> getProvinceNames() {
		return provinceNames;
	}

	/**
	 * @param provinceNames the provinceNames to set
	 */
	public void setProvinceNames(ArrayList<String> provinceNames) {
		this.provinceNames = provinceNames;
	}

	/**
	 * @return the provinceCodes
	 */
	public ArrayList<String> getProvinceCodes() {
		return provinceCodes;
	}

	/**
	 * @param provinceCodes the provinceCodes to set
	 */
	public void setProvinceCodes(ArrayList<String> provinceCodes) {
		this.provinceCodes = provinceCodes;
	}

	/**
	 * Lets Android rebuild instances from a parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<CityInfoModel> CREATOR = new Parcelable.Creator<CityInfoModel>() 
	{
		
		public CityInfoModel createFromParcel(Parcel in) {
			return new CityInfoModel(in);
		}

		public CityInfoModel[] newArray(int size) {
			return new CityInfoModel[size];
		}
	};
	
}
