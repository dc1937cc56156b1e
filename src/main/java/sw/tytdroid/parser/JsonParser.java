/*
 * Converts the JSON text returned by the app's web services into typed response objects.
 * parseResponse uses the integer response type to pick one private parser and returns whatever
 * that parser produces. Most parsers wrap the text in a JSONObject and read its "data" member.
 * parseBeachList instead expects a bare top-level JSONArray. The parsers keep no shared state, so
 * calls are independent of each other and of their order. When a required key is missing or has
 * the wrong type, the org.json getters throw JSONException, which the parsers catch and turn into
 * a null result, so callers must handle null.
 */
package sw.tytdroid.parser;

import java.sql.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sw.tytdroid.models.BeachElement;
import sw.tytdroid.models.CoastListElement;
import sw.tytdroid.models.CoastMapType;
import sw.tytdroid.models.CurrentConditionsElement;
import sw.tytdroid.models.CurrentConditionsForecast;
import sw.tytdroid.models.ForecastBeachDay;
import sw.tytdroid.models.ImageListElement;
import sw.tytdroid.models.LocalityBeachElement;
import sw.tytdroid.models.MapElement;
import sw.tytdroid.models.ProvinceElement;
import sw.tytdroid.models.SkiResortElement;
import sw.tytdroid.models.TextSearchElement;
import sw.tytdroid.models.WarningDay;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.BeachLocalitiesListResponse;
import sw.tytdroid.webservices.BeachPerLocalityElement;
import sw.tytdroid.webservices.BeachResponse;
import sw.tytdroid.webservices.BeachsListResponse;
import sw.tytdroid.webservices.BeachsPerLocalityResponse;
import sw.tytdroid.webservices.CoastDataResponse;
import sw.tytdroid.webservices.CoastsListResponse;
import sw.tytdroid.webservices.EventDetailResponse;
import sw.tytdroid.webservices.EventsListResponse;
import sw.tytdroid.webservices.EventsTypeListResponse;
import sw.tytdroid.webservices.ForecastResponse;
import sw.tytdroid.webservices.GeoSearchResponse;
import sw.tytdroid.webservices.LocalityListResponse;
import sw.tytdroid.webservices.LocalityResponse;
import sw.tytdroid.webservices.MapResponse;
import sw.tytdroid.webservices.MapsListResponse;
import sw.tytdroid.webservices.ProvincesListResponse;
import sw.tytdroid.webservices.SkiResortResponse;
import sw.tytdroid.webservices.SkiResortsListResponse;
import sw.tytdroid.webservices.TextSearchResponse;
import sw.tytdroid.webservices.TipResponse;
import sw.tytdroid.webservices.WarningDetailResponse;
import sw.tytdroid.webservices.WarningListResponse;

/**
 * This class provides methods to parse JSON response to a suitable java object.
 *
 */
public class JsonParser {
	
	/**
	 * This method parse a JSON string response of a webservice and returns 
	 * a suitable object depending on what service is returned.
	 * @param response String response returned by the webservice.
	 * @param responseType Integer specifying what kind of response is should be parsed.
	 * @return returns a suitable object depending on the type of webservice call.
	 */
	public BaseResponse parseResponse(String response, int responseType) {
		BaseResponse br = null;
		
		// Each case hands the text to exactly one parser. A responseType that matches none of
		// these constants leaves br null, so the method returns null both for unknown types and
		// for parses that fail.
		switch (responseType) {
		case BaseResponse.RESPONSE_FORECAST:
			br = parseForecast(response);
			break;
		case BaseResponse.RESPONSE_LOCALITY:
			br = parseLocality(response);
			break;
		case BaseResponse.RESPONSE_SKI_RESORTS_LIST:
			br = parseResortList(response);
			break;
		case BaseResponse.RESPONSE_SKI_RESORT:
			br = parseResort(response);
			break;
		case BaseResponse.RESPONSE_PROVINCES_LIST:
			br = parseProvincesList(response);
			break;
		case BaseResponse.RESPONSE_BEACH_LOCALITIES_LIST:
			br = parseBeachLocalities(response);
			break;
		case BaseResponse.RESPONSE_COASTS_LIST:
			br = parseCoastList(response);
			break;
		case BaseResponse.RESPONSE_COAST_DATA:
			br = parseCoastData(response);
			break;
		case BaseResponse.RESPONSE_TEXT_SEARCH:
			br = parseTextSearch(response);
			break;
		case BaseResponse.RESPONSE_GEO_SEARCH:
			br = parseGeoSearch(response);
			break;
		case BaseResponse.RESPONSE_BEACHS_LIST:
			br = parseBeachList(response);
			break;
		case BaseResponse.RESPONSE_BEACH:
			br = parseBeach(response);
			break;
		case BaseResponse.RESPONSE_WARNINGS_LIST:
			br = parseWarningList(response);
			break;
		case BaseResponse.RESPONSE_MAPS_LIST:
			br = parseMapList(response);
			break;
		case BaseResponse.RESPONSE_MAP:
			br = parseMap(response);
			break;
		case BaseResponse.RESPONSE_BEACHS_LIST_PER_LOCALITY:
			br = parseBeachListPerLocality(response);
			break;
		case BaseResponse.RESPONSE_WARNING_DETAIL:
			br = parseWarningDetail(response);
			break;
		case BaseResponse.RESPONSE_TIP:
			br = parseTip(response);
			break;
		case BaseResponse.RESPONSE_EVENTS_LIST:
			br = parseEventList(response);
			break;
		case BaseResponse.RESPONSE_EVENTS_TYPE_LIST:
			br = parseEventTypeList(response);
			break;
		case BaseResponse.RESPONSE_EVENT_DETAIL:
			br = parseEventDetail(response);
			break;
		}
		
		return br;
	}
	
	/**
	 * Builds a response from the first "data" element, but only when the top-level "status" string
	 * equals "success". Any other status gives null, and a missing "status" key throws
	 * JSONException, which also ends in null.
	 */
	private BaseResponse parseEventDetail(String response) {
		EventDetailResponse edr = null;
		
		try {
			JSONObject obj = new JSONObject(response);
			
			if (obj.getString("status").equals("success")) {
				// getJSONObject(0) throws JSONException on an empty array, which lands in the
				// catch below and yields null. Any entries after the first are ignored.
				JSONObject data = obj.getJSONArray("data").getJSONObject(0);
				edr = new EventDetailResponse(data);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			edr = null;
		} catch (Exception e) {
			
		}
		
	// edr is assigned only after the constructor returns, so any exception caught above leaves it
	// null. The method therefore returns either a fully built response or null.
	return edr;
	}

	/**
	 * Passes each raw JSONObject in "data" to addItem, but only when "status" is "success". The
	 * items are added in array order.
	 */
	private BaseResponse parseEventTypeList(String response) {
		EventsTypeListResponse etlr = null;
		
		try {
			JSONObject obj = new JSONObject(response);
			
			if (obj.getString("status").equals("success")) {
				JSONArray jarray = obj.getJSONArray("data");
				
				// An empty "data" array yields null rather than an empty list. From the result
				// alone, callers cannot tell "no items" apart from a failed or unsuccessful
				// response.
				if (jarray.length() > 0) {
					etlr = new EventsTypeListResponse();
					
					for (int i = 0; i < jarray.length(); i++) {
						etlr.addItem(jarray.getJSONObject(i));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			etlr = null;
		} catch (Exception e) {
			// Any non-JSON exception, such as one thrown inside addItem, also discards the partly
			// filled list and returns null.
			etlr = null;
		}
		
		return etlr;
	}

	/**
	 * Follows the same flow as parseEventTypeList. Only JSONException is caught here, so a runtime
	 * exception thrown by addItem reaches the caller instead of producing null.
	 */
	private BaseResponse parseEventList(String response) {
		EventsListResponse elr = null;
		
		try {
			JSONObject obj = new JSONObject(response);
			
			if (obj.getString("status").equals("success")) {
				JSONArray jarray = obj.getJSONArray("data");
				
				if (jarray.length() > 0) {
					elr = new EventsListResponse();
					
					for (int i = 0; i < jarray.length(); i++) {
						elr.addItem(jarray.getJSONObject(i));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			elr = null;
		}
		
		return elr;
	}

	/**
	 * Builds a TipResponse from only the first "data" entry when "status" is "success". An empty
	 * array or any other status yields null without an exception.
	 */
	private BaseResponse parseTip(String response) {
		TipResponse tr = null;
		
		try {
			JSONObject obj = new JSONObject(response);
			
			if (obj.getString("status").equals("success")) {
				JSONArray jarray = obj.getJSONArray("data");
				
				if (jarray.length() > 0) 
					tr = new TipResponse(jarray.getJSONObject(0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tr = null;
		}
		
		return tr;
	}

	/**
	 * Does not check "status". It needs a "data" array, and each entry needs a "days" object
	 * holding "today", "tomorrow" and "pastTomorrow", plus an integer "countWarnings".
	 */
	private BaseResponse parseWarningDetail(String response) {
		WarningDetailResponse wdr = null;
		
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray jarray = obj.getJSONArray("data");
			// The response is created before the loop, so an empty "data" array returns an object
			// on which no setter was called, rather than null.
			wdr = new WarningDetailResponse();
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				JSONObject days = object.getJSONObject("days");
				
				JSONObject today = days.getJSONObject("today");
				JSONObject tomorrow = days.getJSONObject("tomorrow");
				JSONObject pastTomorrow = days.getJSONObject("pastTomorrow");
				
				WarningDay todayWarning = new WarningDay(today);
				WarningDay tomorrowWarning = new WarningDay(tomorrow);
				WarningDay pastTomorrowWarning = new WarningDay(pastTomorrow);
				
				
				int countWarnings = object.getInt("countWarnings");
				
				// These setters run for every entry. With several entries, the values of the last
				// entry are the ones that remain; with one entry, the result mirrors it exactly.
				wdr.setCountWarnings(countWarnings);
				wdr.setToday(todayWarning);
				wdr.setTomorrow(tomorrowWarning);
				wdr.setPastTomorrow(pastTomorrowWarning);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key in any entry discards the whole result, even if earlier entries were
			// read successfully.
			wdr = null;
		}
		
		return wdr;
	}

	/**
	 * Expects "data" to be an object, not an array. Its "items" array lists the beaches, and the
	 * province and locality names come from the same object.
	 */
	private BaseResponse parseBeachListPerLocality(String response) {
		BeachsPerLocalityResponse bplr = null;
		try {
			// Created before parsing so the catch can reset it to null. An empty "items" array
			// still returns this object with only the two names set.
			bplr = new BeachsPerLocalityResponse();
			JSONObject obj = new JSONObject(response);
			JSONObject dataJsonObject = obj.getJSONObject("data");
			JSONArray jarray = dataJsonObject.getJSONArray("items");
			// optString returns an empty string instead of throwing when the key is missing. The
			// two names are therefore optional, while every per-item field read below is required.
			String provinceName = dataJsonObject.optString("provinceName");
			String localityName = dataJsonObject.optString("localityName");
			bplr.setProvinceName(provinceName);
			bplr.setLocalityName(localityName);
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String url = object.getString("url");
				String provinceCode = object.getString("provinceCode");
				String localityCode = object.getString("localityCode");
				
				BeachPerLocalityElement bpe = new BeachPerLocalityElement(id, name, url,
						provinceCode, localityCode);
				bplr.addElement(bpe);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			bplr = null;
		}

		return bplr;
	}

	/**
	 * This method parses a JSON response of a locality forecast
	 * @param response
	 * @return a suitable LocalityListResponse object
	 */
	private LocalityListResponse parseLocality(String response) {
		// Each "data" entry is passed whole to the LocalityResponse constructor, which extracts
		// the fields. This method only collects the results in array order.
		LocalityListResponse llr = null;
		
		try {
			JSONArray data = new JSONObject(response).getJSONArray("data");
			llr = new LocalityListResponse();
			
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				LocalityResponse lr = new LocalityResponse(obj);
				llr.addElement(lr);
			}
		} catch (JSONException e) {
			llr = null;
			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception, for example one from the LocalityResponse constructor, also
			// yields null rather than a partial list.
			llr = null;
		}
		
		return llr;
	}
	
	/**
	 * Reads every "data" entry into a single ForecastResponse. The setters overwrite on each pass,
	 * so the last entry determines the result.
	 */
	private ForecastResponse parseForecast(String response) {
		ForecastResponse fcr = null;
		
		try {
			JSONObject resp = new JSONObject(response);
			JSONArray jarray = resp.getJSONArray("data");
			fcr = new ForecastResponse();
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				
				fcr.setId(object.getInt("id"));
				fcr.setIdForecast(object.getString("idForecast"));
				fcr.setName(object.getString("name"));
				fcr.setUrl(object.getString("url"));
				
				// Every current-conditions field is required. A missing or non-numeric value
				// throws JSONException, and the whole forecast becomes null.
				JSONObject ccObject = object.getJSONObject("currentConditions");
				String datetime = ccObject.getString("datetime");
				long datetimeTS = ccObject.getLong("datetimeTS");
				String stationName = ccObject.getString("stationName");
				int temp = ccObject.getInt("temp");
				String condition = ccObject.getString("condition");
				int kmToStation = ccObject.getInt("kmToStation");
				int feelsLike = ccObject.getInt("feelsLike");
				// getDouble keeps fractional wind speeds such as 12.5, which the cast then narrows
				// to float for the constructor.
				float windSpeed = (float) ccObject.getDouble("windSpeed");
				String windDirection = ccObject.getString("windDirection");
				int relativeHumidity = ccObject.getInt("relativeHumidity");
				int pressure = ccObject.getInt("pressure");
				int visibility = ccObject.getInt("visibility");
				String windIcon = ccObject.getString("windIcon");

				CurrentConditionsForecast ccf = new CurrentConditionsForecast(
						datetime, datetimeTS, stationName, temp, condition,
						kmToStation, feelsLike, windSpeed, windDirection,
						relativeHumidity, pressure, visibility, windIcon);
				
				fcr.setCcf(ccf);
				
				// The three forecast arrays are passed on unparsed, so ForecastResponse interprets
				// their elements, not this method.
				fcr.setDailyForecast(object.getJSONArray("dailyForecast"));
				fcr.setHourlyForecast(object.getJSONArray("hourlyForecast"));
				fcr.setThreeHourlyForecast(object.getJSONArray("threeHourlyForecast"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			fcr = null;
		}
		
		return fcr;
	}
	
	/**
	 * Fills a single BeachResponse from the "data" entries, with later entries overwriting earlier
	 * ones. "id", "localityCode", "name", "provinceCode" and both info arrays are required.
	 */
	private BeachResponse parseBeach(String response) {
		BeachResponse br = null;
		
		try {
			JSONArray jarray = new JSONObject(response).getJSONArray("data");
			br = new BeachResponse();
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				String id = object.getString("id");
				String localityId = object.getString("localityCode");
				String name = object.getString("name");
				String provinceId = object.getString("provinceCode");
				
				br.setId(id);
				br.setLocalityId(localityId);
				br.setName(name);
				br.setProvinceId(provinceId);
				
				br.setBasicInfo(object.getJSONArray("basicInfo"));
				br.setAdvancedInfo(object.getJSONArray("advancedInfo"));
				
				// The forecast is optional. has() rules out a missing key and isNull() rules out
				// an explicit JSON null; either case leaves today and tomorrow unset instead of
				// failing the parse.
				if (object.has("forecast") && !object.isNull("forecast")) {
					br.setToday(new ForecastBeachDay(object.getJSONObject("forecast").getJSONObject("today")));
					br.setTomorrow(new ForecastBeachDay(object.getJSONObject("forecast").getJSONObject("tomorrow")));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			br = null;
		}
		
		return br;
	}
	
	/**
	 * Unlike the other parsers, this one needs the whole response to be a top-level JSON array. An
	 * object-shaped response throws JSONException and the method returns null.
	 */
	private BeachsListResponse parseBeachList(String response) {
		BeachsListResponse blr = null;
		
		try {
			JSONArray jarray = new JSONArray(response);
			blr = new BeachsListResponse();
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				// The identifiers are read as ints here, while most other parsers keep ids as
				// strings. A non-numeric value fails the whole list.
				int id = object.getInt("id");
				String name = object.getString("name");
				String url = object.getString("url");
				int provinceId = object.getInt("provinceId");
				int localityId = object.getInt("localityId");
				int forecastId = object.getInt("forecastId");
				
				BeachElement el = new BeachElement(id, name, url, provinceId, localityId, forecastId);
				blr.addElement(el);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			blr = null;
		}
		
		return blr;
	}

	/**
	 * Uses the same shape as parseBeachListPerLocality: "data" is an object holding an optional
	 * "provinceName" and a required "items" array of localities.
	 */
	private BeachLocalitiesListResponse parseBeachLocalities(String response) {
		BeachLocalitiesListResponse bllr = null;
		
		try {
			bllr = new BeachLocalitiesListResponse();
			JSONObject obj = new JSONObject(response);
			JSONObject dataJsonObject = obj.getJSONObject("data");
			JSONArray jarray = dataJsonObject.getJSONArray("items");
			String provinceName = dataJsonObject.optString("provinceName");
			bllr.setProvinceName(provinceName);
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				String name = object.getString("name");
				String code = object.getString("code");
				String provinceId = object.getString("provinceId");
				String urlBeaches = object.getString("urlBeaches");
				// numBeaches must be numeric. A non-numeric value aborts the parse, and the method
				// returns null even though the list object was already created.
				int numBeaches = object.getInt("numBeaches");
				
				LocalityBeachElement el = new LocalityBeachElement(code,
						provinceId, name, urlBeaches, numBeaches);
				
				bllr.addElement(el);
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
			bllr = null;
		}
		
		return bllr;
	}

	/**
	 * Reads only the first "data" entry. Its id, type and url build the response, and each entry
	 * of its "imgList" becomes one image, added in order.
	 */
	private CoastDataResponse parseCoastData(String response) {
		CoastDataResponse cdr = null;
		
		try {
			JSONObject object = new JSONObject(response);
			JSONArray data = object.getJSONArray("data");
			
			// An empty "data" array makes getJSONObject(0) throw JSONException, so the result is
			// null.
			String id = data.getJSONObject(0).getString("id");
			String typeId = data.getJSONObject(0).getString("type");
			String url = data.getJSONObject(0).getString("url");
			
			cdr = new CoastDataResponse(id, typeId, url);
			
			JSONArray jarray = data.getJSONObject(0).getJSONArray("imgList");
			
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject obj = jarray.getJSONObject(i);
				String src = obj.getString("src");
				String name = obj.getString("name");
				String timestamp = obj.getString("timestamp");
				
				// The two numeric constructor arguments are fixed at 0; only src, name and
				// timestamp come from the JSON.
				ImageListElement img = new ImageListElement(src, 0, 0, timestamp, name);
				cdr.addImage(img);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			cdr = null;
		} catch (Exception e) {
			cdr = null;
		}
		
		return cdr;
	}
	
	/**
	 * Builds one CoastListElement per "data" entry and attaches that entry's "maps" array as
	 * CoastMapType objects. The maps keep their JSON order, and the numeric "order" field is
	 * stored as given.
	 */
	private CoastsListResponse parseCoastList(String response) {
		CoastsListResponse clr = null;
		
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray jarray = obj.getJSONArray("data");
			clr = new CoastsListResponse();
			
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject object = jarray.getJSONObject(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String defaultType = object.getString("defaultType");
				String url = object.getString("url");
				
				CoastListElement el = new CoastListElement(id, name, defaultType, url);
				
				JSONArray maps = object.getJSONArray("maps");
				
				for (int j = 0; j < maps.length(); j++) {
					String mapId = maps.getJSONObject(j).getString("id");
					String mapName = maps.getJSONObject(j).getString("name");
					String mapUrl = maps.getJSONObject(j).getString("url");
					int order = maps.getJSONObject(j).getInt("order");

					// Maps are added through the list that getMaps() returns. A
					// NullPointerException here is caught below and yields null for the whole
					// list.
					el.getMaps().add(new CoastMapType(mapId, mapName, mapUrl, order));
				}
				
				clr.addElement(el);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			clr = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			clr = null;
		}
		
		return clr;
	}

	/**
	 * Returns the first "data" entry as a GeoSearchResponse. It combines the location fields with
	 * the temperature and condition taken from "currentConditions".
	 */
	private GeoSearchResponse parseGeoSearch(String response) {
		GeoSearchResponse gsr = null;
		
		try {
			JSONObject object = new JSONObject(response).getJSONArray("data").getJSONObject(0);
			
			int id = object.getInt("id");
			String url = object.getString("url");
			String name = object.getString("name");
			String provinceName = object.getString("provinceName");
			String provinceCode = object.getString("provinceCode");
			String countryName = object.getString("countryName");
			
			JSONObject conditions = object.getJSONObject("currentConditions");
			
			CurrentConditionsElement currentConditions = new CurrentConditionsElement(conditions.getInt("temp"),
					conditions.getString("condition"));
			
			// gsr is set only after every field has been read. Any exception, including those
			// caught by the second handler, therefore leaves the result null.
			gsr = new GeoSearchResponse(id, url, name, 0, currentConditions, provinceName, countryName, provinceCode);
			
		} catch (JSONException e) {
			e.printStackTrace();
			gsr = null;
		} catch (Exception e) {
			
		}
		
		return gsr;
	}
	
	/**
	 * Parses a single map. The first "data" entry gives the region and type codes and names plus
	 * the url, and its "imgList" supplies the images in order.
	 */
	private MapResponse parseMap(String response) {
		MapResponse mr = null;
		
		try {
			JSONObject root = new JSONObject(response);
			JSONObject object = root.getJSONArray("data").getJSONObject(0);
			// The response exists before the reads below, but any JSONException resets it to null,
			// so a partly filled MapResponse is never returned.
			mr = new MapResponse();

			String zoneName = object.getString("regionName");
			String typeString = object.getString("typeName");
			String zoneId = object.getString("regionCode");
			String typeId = object.getString("typeCode");
			String url = object.getString("url");
			
			MapElement el = new MapElement(zoneId, zoneName, typeId, typeString, url);

			mr.setMap(el);
			
			JSONArray jarray = object.getJSONArray("imgList");
			
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject obj = jarray.getJSONObject(i);
				String src = obj.getString("src");
				String name = obj.getString("name");
				String timestamp = obj.getString("timestamp");
				
				ImageListElement img = new ImageListElement(src, 0, 0, timestamp, name);
				mr.addImage(img);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			mr = null;
		}
		
		return mr;
	}
	
	/**
	 * Builds a MapElement for each "data" entry. Every key is required, so one entry missing a key
	 * fails the entire list.
	 */
	private MapsListResponse parseMapList(String response) {
		MapsListResponse mlr = null;
		
		try {
			JSONArray jarray = new JSONObject(response).getJSONArray("data");
			mlr = new MapsListResponse();
			
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject object = jarray.getJSONObject(i);
				
				String zoneId = object.getString("regionCode");
				String zoneName = object.getString("RegionName");
				String typeId = object.getString("typeCode");
				String typeString = object.getString("typeName");
				String url = object.getString("url");
				
				MapElement el = new MapElement(zoneId, zoneName, typeId, typeString, url);
				mlr.addElement(el);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			mlr = null;
		}
		
		return mlr;
	}
	
	/**
	 * Builds one ProvinceElement per "data" entry. The constructor takes urlWarnings last, after
	 * the two counts, which differs from the order in which the keys are read.
	 */
	private ProvincesListResponse parseProvincesList(String response) {
		ProvincesListResponse plr = null;
		
		try {
			JSONArray jarray = new JSONObject(response).getJSONArray("data");
			plr = new ProvincesListResponse();
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String urlForecast = object.getString("urlForecast");
				String urlBeaches = object.getString("urlBeaches");
				String urlWarnings = object.getString("urlWarnings");
				int numWarnings = object.getInt("numWarnings");
				int numBeaches = object.getInt("numBeaches");
				
				ProvinceElement el = new ProvinceElement(id, name, urlForecast,
						urlBeaches, numWarnings, numBeaches, urlWarnings);
				
				plr.addElement(el);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			plr = null;
		} catch (Exception e) {
			// Other exceptions, such as one from the ProvinceElement constructor, also yield null.
			plr = null;
		}
		
		return plr;
	}
	
	/**
	 * This method parses a JSON response of a specific ski resort.
	 * @param response String that contains JSON data
	 * @return SkiResortResponse object with all the fields of this data.
	 */
	private SkiResortResponse parseResort(String response) {
		// Only the first "data" entry is read. srr is assigned only after every required field
		// succeeds, so the catches below leave it null on failure.
		SkiResortResponse srr = null;
		
		try {
			JSONObject r = new JSONObject(response);
			JSONArray data = r.getJSONArray("data");
			JSONObject object = data.getJSONObject(0);
			
			int id = object.getInt("id");
			String name = object.getString("name");
			int zoneId = object.getInt("zoneId");
			String zoneName = object.getString("zoneName");
			String status = object.getString("status");
			int runsTotal = object.getInt("runsTotal");
			int liftsTotal = object.getInt("liftsTotal");
			int liftsOpen = object.getInt("liftsOpen");
			int minThickness = object.getInt("minThickness");
			int maxThickness = object.getInt("maxThickness");
			int snowLast24h = object.getInt("snowLast24h");
			String surface = object.getString("surface");
			// lastUpdated is always passed as null; no timestamp is read from the JSON.
			Timestamp lastUpdated = null;
			int forecastId = object.getInt("forecastLocalityId");

			srr = new SkiResortResponse(id, name, zoneId, zoneName, status,
					runsTotal, liftsTotal, liftsOpen, minThickness,
					maxThickness, snowLast24h, surface, lastUpdated, forecastId);
			
			// provinceCode is read with optString, so a missing key gives an empty string rather
			// than failing the parse.
			srr.setProvinceCode(object.optString("provinceCode"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return srr;
	}
	
	/**
	 * This method parses a JSON response of a general list
	 * of ski resorts.
	 * @param response that contains JSON data
	 * @return SkiResortsListResponse object that wraps the data
	 */
	private SkiResortsListResponse parseResortList(String response) {	
		// Each "data" entry must carry all seven fields. One missing field or non-numeric id fails
		// the whole list, which then returns null.
		SkiResortsListResponse srr = null;
		
		try {
			JSONObject resp = new JSONObject(response);
			JSONArray jarray = resp.getJSONArray("data");
			srr = new SkiResortsListResponse();
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				int id = object.getInt("id");
				String name = object.getString("name");
				String url = object.getString("url");
				int zoneId = object.getInt("zoneId");
				String zoneName = object.getString("zoneName");
				String zoneUrl = object.getString("zoneUrl");
				String status = object.getString("status");		

				SkiResortElement el = new SkiResortElement(id, name, url, zoneId,
						zoneName, zoneUrl, status);	
				srr.addElement(el);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			srr = null;
		}
		
		return srr;
	}
	
	/**
	 * Builds one TextSearchElement per "data" entry. An empty array returns an empty response
	 * rather than null.
	 */
	private TextSearchResponse parseTextSearch(String response) {
		TextSearchResponse tsresponse = null;
		
		try {
			tsresponse = new TextSearchResponse();
			JSONObject obj = new JSONObject(response);
			
			JSONArray jarray = obj.getJSONArray("data");
			
			for (int i = 0; i < jarray.length(); ++i) {
				JSONObject object = jarray.getJSONObject(i);
				int id = object.getInt("id");
				String name = object.getString("name");
				String url = object.getString("url");
				String provinceOrCountry;
				String provinceId = "";
				
				// compareTo(...) == 0 is an exact equality test. For "ES" results, the label is
				// the province name and provinceId is the province code. For any other country,
				// the label is the country name and provinceId keeps its initial value.
				if (object.getString("countryLabel").compareTo("ES") == 0) {			
					provinceOrCountry = object.getString("provinceName");
					provinceId = object.getString("provinceCode");
				}
				else {
					provinceOrCountry = object.getString("countryName");
				}
				
				JSONObject currentConditions = object.getJSONObject("currentConditions");
				int temp = currentConditions.getInt("temp");
				String condition = currentConditions.getString("condition");
								
				TextSearchElement el = new TextSearchElement(id, name, url, provinceOrCountry, temp, condition, provinceId);
				
				tsresponse.addElement(el);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			tsresponse = null;
		} catch (Exception e) {
			// Any other exception also yields null, so only a fully parsed list is ever returned.
			e.printStackTrace();
			tsresponse = null;
		}
		
		return tsresponse;
	}
	
	
	private WarningListResponse parseWarningList(String response) {
		
		return null;
	}
	
}
