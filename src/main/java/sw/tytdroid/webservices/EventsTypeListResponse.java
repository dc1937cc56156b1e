/*
 * Holds a list of event items built from JSON objects and passes them between Android components
 * as a Parcelable. A caller creates an empty response and hands each event JSON object to addItem,
 * which builds an EventTypeItem from it; the nested item class reads a fixed set of keys from the
 * object and from its "type" and "locality" sub-objects. Parceling writes the item list with
 * writeTypedList, and the private Parcel constructor reads it back with the item CREATOR. Forecast
 * fields such as maxDay, rainDay, windIconDay and hourForecast are not read from JSON; they are
 * filled only through setters or from a parcel.
 */
package sw.tytdroid.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sw.tytdroid.models.HourForecastElement;

public class EventsTypeListResponse extends BaseResponse implements Parcelable {

    /**
     * Starts empty in both constructors. setItems replaces the reference, and getItems hands out
     * the live list, so a caller's changes to it show up here.
     */
    private ArrayList<EventTypeItem> items;

    /**
     * Android uses this to rebuild the response from a parcel through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EventsTypeListResponse> CREATOR = new Parcelable.Creator<EventsTypeListResponse>() {

        @Override
        public EventsTypeListResponse createFromParcel(Parcel source) {
            return new EventsTypeListResponse(source);
        }

        @Override
        public EventsTypeListResponse[] newArray(int size) {
            return new EventsTypeListResponse[size];
        }
    };

    public EventsTypeListResponse(){
        items = new ArrayList<>();
    }

    /**
     * The item constructor throws if any required key is missing or has the wrong type, and then
     * nothing is added. Items added before stay in the list.
     */
    public void addItem(JSONObject object) throws Exception{
        items.add(new EventTypeItem(object));
    }

    public ArrayList<EventTypeItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<EventTypeItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads only the item list, matching writeToParcel. Nothing from the BaseResponse part of the
     * object is written or read here.
     */
    private EventsTypeListResponse(Parcel in){
        items = new ArrayList<>();
        in.readTypedList(items, EventTypeItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    /**
     * One event from the list, with its type, locality and optional day forecast. It is built
     * either from JSON or from a parcel.
     */
    public static class EventTypeItem implements Parcelable{
        public static final Parcelable.Creator<EventTypeItem> CREATOR = new Parcelable.Creator<EventTypeItem>() {

            @Override
            public EventTypeItem createFromParcel(Parcel source) {
                return new EventTypeItem(source);
            }

            @Override
            public EventTypeItem[] newArray(int size) {
                return new EventTypeItem[size];
            }
        };

        /**
         * id comes from the event itself, typeId from its "type" object and localityId from its
         * "locality" object.
         */
        private int id, typeId, localityId;
        /**
         * Stays 0 after JSON construction until a setter or a parcel sets it.
         */
        private int maxDay, minDay;
        private double rainDay, windDay;
        private String title, description, startDatetimeTS, url, typeTitle, localityName, windIconDay, forecastIcon, provinceCode;
        private ArrayList<HourForecastElement> hourForecast;

        /**
         * Reads keys with getInt and getString, which throw JSONException when a key is missing or
         * cannot be converted, so a partly read item is never returned to the caller.
         * hourForecast, forecastIcon, windIconDay and the day values are left at their defaults
         * here.
         */
        public EventTypeItem(JSONObject object) throws JSONException, Exception{
            id =  object.getInt("id");
            this.title = object.getString("title");
            this.description = object.getString("description");
            this.startDatetimeTS = object.getString("startDatetimeTS");
            this.url = object.getString("url");
            JSONObject type = object.getJSONObject("type");
            this.typeId = type.getInt("id");
            this.typeTitle = type.getString("title");
            JSONObject locality = object.getJSONObject("locality");
            this.localityId = locality.getInt("id");
            this.localityName = locality.getString("name");
            // provinceCode is the only optional key. If the locality lacks it, the field becomes
            // "" rather than null; for example, a locality of {"id":3,"name":"X"} gives
            // provinceCode "".
            if(locality.has("provinceCode"))
                this.provinceCode = locality.getString("provinceCode");
            else
                this.provinceCode = "";
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getForecastIcon() {
            return forecastIcon;
        }

        public void setForecastIcon(String forecastIcon) {
            this.forecastIcon = forecastIcon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getTypeTitle() {
            return typeTitle;
        }

        public void setTypeTitle(String typeTitle) {
            this.typeTitle = typeTitle;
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

        public double getRainDay() {
            return rainDay;
        }

        public void setRainDay(double rainDay) {
            this.rainDay = rainDay;
        }

        public double getWindDay() {
            return windDay;
        }

        public void setWindDay(double windDay) {
            this.windDay = windDay;
        }

        public String getWindIconDay() {
            return windIconDay;
        }

        public void setWindIconDay(String windIconDay) {
            this.windIconDay = windIconDay;
        }

        public ArrayList<HourForecastElement> getHourForecast() {
            return hourForecast;
        }

        public void setHourForecast(ArrayList<HourForecastElement> hourForecast) {
            this.hourForecast = hourForecast;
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field
         * needs the same change in both methods, or every later value is read from the wrong
         * position. hourForecast is rebuilt into a new list from the parcel's typed list.
         */
        public EventTypeItem(Parcel in){
            id = in.readInt();
            title = in.readString();
            description = in.readString();
            startDatetimeTS = in.readString();
            url = in.readString();
            typeId = in.readInt();
            typeTitle = in.readString();
            localityId = in.readInt();
            localityName = in.readString();
            maxDay = in.readInt();
            minDay = in.readInt();
            rainDay = in.readDouble();
            windDay = in.readDouble();
            windIconDay = in.readString();
            forecastIcon = in.readString();
            provinceCode = in.readString();

            hourForecast = new ArrayList<>();
            in.readTypedList(hourForecast, HourForecastElement.CREATOR);
        }

        /**
         * The write order must mirror the Parcel constructor, because ints, strings and doubles
         * are read back by position with no field names.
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
            dest.writeString(forecastIcon);
            dest.writeString(provinceCode);

            dest.writeTypedList(hourForecast);
        }
    }


}
