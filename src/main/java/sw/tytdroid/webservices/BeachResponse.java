/*
 * Holds one beach's detail: identifiers, images, key/value basic info, grouped advanced info,
 * today's and tomorrow's forecast and a url. Basic and advanced info are either replaced whole by
 * their setters or filled from raw JSON arrays by the JSONArray overloads of setBasicInfo and
 * setAdvancedInfo, which append into the collections already present. Images are cloned on the way
 * in, while every getter returns the live object.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sw.tytdroid.models.AdvancedInfoElement;
import sw.tytdroid.models.ForecastBeachDay;
import sw.tytdroid.models.ImageBeachElement;

public class BeachResponse extends BaseResponse {
	
	private String id;
	private String name;
	private String provinceId;
	private String localityId;
	private int forecastId;
	private ArrayList<ImageBeachElement> list;
	private HashMap<String, String> basicInfo;
	private ArrayList<AdvancedInfoElement> advancedInfo;
	private ForecastBeachDay today;
	private ForecastBeachDay tomorrow;
	private String url;
	
	public BeachResponse() {
		super();
		list = new ArrayList<ImageBeachElement>();
		basicInfo = new HashMap<String, String>();
		advancedInfo = new ArrayList<AdvancedInfoElement>();
	}
	

	/**
	 * Clones each image into a new list, so a null list throws NullPointerException. basicInfo and
	 * advancedInfo stay null here, so give them collections through their setters before using the
	 * JSONArray overloads.
	 */
	public BeachResponse(String id, String name, String provinceId,
			String localityId, int forecastId, ArrayList<ImageBeachElement> list, String url) {
		super();
		this.id = id;
		this.name = name;
		this.provinceId = provinceId;
		this.localityId = localityId;
		this.forecastId = forecastId;
		ArrayList<ImageBeachElement> aux = new ArrayList<ImageBeachElement>();
		for(ImageBeachElement e : list) {
			aux.add(e.clone());
		}
		this.list = aux;
		this.url = url;
		
		
	}	


	/**
	 * Starts with empty image, basic and advanced collections, so the JSONArray setters can append
	 * at once.
	 */
	public BeachResponse(String id, String name, String provinceId,
			String localityId, int forecastId, String url) {
		super();
		this.id = id;
		this.name = name;
		this.provinceId = provinceId;
		this.localityId = localityId;
		this.forecastId = forecastId;
		list = new ArrayList<ImageBeachElement>();
		basicInfo = new HashMap<String, String>();
		advancedInfo = new ArrayList<AdvancedInfoElement>();
		this.url = url;		
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public void addElement(ImageBeachElement el) {
		
		list.add(el.clone());
		
	}


	public ForecastBeachDay getToday() {
		return today;
	}


	public void setToday(ForecastBeachDay today) {
		this.today = today;
	}


	public ForecastBeachDay getTomorrow() {
		return tomorrow;
	}


	public void setTomorrow(ForecastBeachDay tomorrow) {
		this.tomorrow = tomorrow;
	}

	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getProvinceId() {
		return provinceId;
	}


	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}


	public String getLocalityId() {
		return localityId;
	}


	public void setLocalityId(String localityId) {
		this.localityId = localityId;
	}


	public int getForecastId() {
		return forecastId;
	}


	public void setForecastId(int forecastId) {
		this.forecastId = forecastId;
	}


	public HashMap<String, String> getBasicInfo() {
		return basicInfo;
	}


	/**
	 * Keeps the caller's map by reference; the JSONArray overload then adds into that same map.
	 */
	public void setBasicInfo(HashMap<String, String> basicInfo) {
		this.basicInfo = basicInfo;
	}


	public ArrayList<AdvancedInfoElement> getAdvancedInfo() {
		return advancedInfo;
	}


	public void setAdvancedInfo(ArrayList<AdvancedInfoElement> advancedInfo) {
		this.advancedInfo = advancedInfo;
	}
	
	
	
	//basicInfo
	public void setBasicInfo(JSONArray basicInfo){
		// Each entry needs string fields key and value and is merged into the current map, so a
		// repeated key keeps its last value: entries a=1 then a=2 leave a=2. A malformed entry
		// stops the loop, keeps the earlier entries, and the error is only printed.
		try {	
			
			for(int i=0;i<basicInfo.length();i++){
				
				JSONObject o = basicInfo.getJSONObject(i);
				String key = o.getString("key");				
				String value = o.getString("value");
				this.basicInfo.put(key, value);
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		
	}
	
	//advancedInfo
	public void setAdvancedInfo(JSONArray advancedInfo){
		
		// Each entry becomes one AdvancedInfoElement named by groupName and filled from
		// groupData's key/value objects. A group is appended only once it is fully read, so a
		// JSONException drops that group and all after it while earlier groups stay.
		try {	
			
			for(int i=0;i<advancedInfo.length();i++){
				
				AdvancedInfoElement aux = new AdvancedInfoElement();
				
				JSONObject obj = advancedInfo.getJSONObject(i);
				String groupName = obj.getString("groupName");
				aux.setGroupName(groupName);
				
				JSONArray groupData = obj.getJSONArray("groupData");
				
				for(int j = 0; j < groupData.length(); j++) {
					JSONObject objData = groupData.getJSONObject(j);
					String key = objData.getString("key");
					String value = objData.getString("value");
					aux.getGroupData().put(key, value);
				}
				
				this.advancedInfo.add(aux);				
			}			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		
	}	
	
	
	

}
