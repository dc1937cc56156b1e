/*
 * Carries a list of event summaries that Android can pass between components as a Parcelable.
 * Items come either from JSON through addItem or from a Parcel; the outer list is written and read
 * with writeTypedList and readTypedList, which hand each item to EventListItem's writeToParcel and
 * CREATOR. Unlike the detail response, each item reads its forecast from flat fields of
 * forecastStartDatetime rather than a daily array.
 */
package sw.tytdroid.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsListResponse extends BaseResponse implements Parcelable {

	/**
	 * Android finds this field by its name CREATOR to rebuild instances, so it must stay public
	 * and static.
	 */
	public static final Parcelable.Creator<EventsListResponse> CREATOR
    = new Parcelable.Creator<EventsListResponse>() {
        @Override
        public EventsListResponse createFromParcel(Parcel in) {
            return new EventsListResponse(in);
        }

		@Override
		public EventsListResponse[] newArray(int size) {
			return new EventsListResponse[size];
		}
    };
	
	private ArrayList<EventListItem> eventsList;
	
	public EventsListResponse() {
		super();
		eventsList = new ArrayList<EventListItem>();
	}
	
	/**
	 * Mirror of writeToParcel, which writes nothing but the list; both sides must change together.
	 */
	private EventsListResponse(Parcel in) {
		eventsList = new ArrayList<EventListItem>();
		in.readTypedList(eventsList, EventListItem.CREATOR);
	}
	
	public ArrayList<EventListItem> getEventsList() {
		return eventsList;
	}

	/**
	 * Keeps the caller's list by reference, and the getter returns that same live list.
	 */
	public void setEventsList(ArrayList<EventListItem> eventsList) {
		this.eventsList = eventsList;
	}
	
	/**
	 * Never throws on bad JSON: the item keeps whatever fields were read before the first error.
	 */
	public void addItem(JSONObject item) {
		eventsList.add(new EventListItem(item));
	}

	public static class EventListItem implements Parcelable {		
		
		public static final Parcelable.Creator<EventListItem> CREATOR
        = new Parcelable.Creator<EventListItem>() {
            @Override
            public EventListItem createFromParcel(Parcel in) {
                return new EventListItem(in);
            }

			@Override
			public EventListItem[] newArray(int size) {
				return new EventListItem[size];
			}
        };
		
		/**
		 * Errors are caught and printed, so an item may be partly filled: if locality is missing,
		 * id through typeTitle are set while localityId stays 0 and localityName null. Province
		 * and hourly data are not read here.
		 */
		public EventListItem(JSONObject obj) {
			try {
				this.id = obj.getInt("id");
				this.title = obj.getString("title");
				this.description = obj.getString("description");
				this.startDatetimeTS = obj.getString("startDatetimeTS");
				this.url = obj.getString("url");
			
				JSONObject type = obj.getJSONObject("type");
				this.typeId = type.getInt("id");
				this.typeTitle = type.getString("title");
						
				JSONObject locality = obj.getJSONObject("locality");
				
				this.localityId = locality.getInt("id");
				this.localityName = locality.getString("name");
				
				JSONObject forecastStartDatetime = obj.getJSONObject("forecastStartDatetime");
				
				this.maxDay = forecastStartDatetime.getInt("maxTemp");
				this.minDay = forecastStartDatetime.getInt("minTemp");
				this.rainDay = forecastStartDatetime.getDouble("precipitationAmount");
				this.windDay = forecastStartDatetime.getDouble("windSpeed");
				this.windIconDay = forecastStartDatetime.getString("windIcon");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		/**
		 * Reads fields in exactly the order writeToParcel writes them; reordering or adding one on
		 * a single side shifts and corrupts every field after it.
		 */
		public EventListItem(Parcel in) {
			this.id = in.readInt();
			this.title = in.readString();
			this.description = in.readString();
			this.startDatetimeTS = in.readString();
			this.url = in.readString();
			
			this.typeId = in.readInt();
			this.typeTitle = in.readString();
						
			this.localityId = in.readInt();
			this.localityName = in.readString();
						
			this.maxDay = in.readInt();
			this.minDay = in.readInt();
			this.rainDay = in.readDouble();
			this.windDay = in.readDouble();
			this.windIconDay = in.readString();
		}
		
		
		/**
		 * None of the fields is a file descriptor, so no content flags are reported.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Parcel.writeString accepts null and readString gives it back as null, so a partly parsed
		 * item survives the round trip.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(title);
			dest.writeString(description);
			dest.writeString(startDatetimeTS);
			dest.writeString(url);			

			dest.writeInt(typeId);
			dest.writeString(typeTitle);

			dest.writeInt(localityId);
			dest.writeString(localityName);
			
			dest.writeInt(maxDay);
			dest.writeInt(minDay);
			dest.writeDouble(rainDay);
			dest.writeDouble(windDay);
			dest.writeString(windIconDay);
		}
		
		public String getUrl() {
			return url;
		}
		public String getTypeTitle() {
			return typeTitle;
		}
		public double getRainDay() {
			return rainDay;
		}
		public double getWindDay() {
			return windDay;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public void setTypeTitle(String typeTitle) {
			this.typeTitle = typeTitle;
		}
		public void setRainDay(double rainDay) {
			this.rainDay = rainDay;
		}
		public void setWindDay(double windDay) {
			this.windDay = windDay;
		}
		
		
		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getStartDatetimeTS() {
			return startDatetimeTS;
		}

		public void setStartDatetimeTS(String startDatetimeTS) {
			this.startDatetimeTS = startDatetimeTS;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public int getLocalityId() {
			return localityId;
		}

		public void setLocalityId(int localityId) {
			this.localityId = localityId;
		}

		public String getLocalityName() {
			return localityName;
		}

		public void setLocalityName(String localityName) {
			this.localityName = localityName;
		}

		public int getMaxDay() {
			return maxDay;
		}

		public void setMaxDay(int maxDay) {
			this.maxDay = maxDay;
		}

		public int getMinDay() {
			return minDay;
		}

		public void setMinDay(int minDay) {
			this.minDay = minDay;
		}

		public String getWindIconDay() {
			return windIconDay;
		}

		public void setWindIconDay(String windIconDay) {
			this.windIconDay = windIconDay;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		private int id;
		private String title;
		private String description;
		private String startDatetimeTS;
		private String url;
		private int typeId;
		private String typeTitle;
		private int localityId;
		private String localityName;
		/**
		 * Unlike the detail response these default to 0, so an item whose forecast failed to parse
		 * reports 0 degrees rather than a MAX_VALUE marker.
		 */
		private int maxDay;
		private int minDay;
		private double rainDay;
		private double windDay;
		private String windIconDay;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the list is written, each item by its own writeToParcel; any field added to this
		// class must be written here and read back in the Parcel constructor.
		dest.writeTypedList(eventsList);
		
	}
	
}
