/*
 * Validates an OkHttp response and returns its body as JSON text.
 */
package sw.tytdroid.webservices;

import android.util.Log;

import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class BaseResponseParser {
	public final static int OK = 200;
	
	private static final String TAG = "BaseResponseParser";
	
	
	/**
	 * Returns null for a null response, a non-200 status, or a body that isn't a JSON object;
	 * otherwise it returns the reserialised object, whose spacing may differ from the raw body.
	 */
	public static String parse(Response r){
		
		String result = null;
		
		if(r != null && r.code() == OK){
			try {
				JSONObject root = new JSONObject(r.body().string());
				 
	             result = root.toString();
	        		          
			} catch (Exception e) {
				Log.e(TAG, "Error while parsing response body", e);
			}			
		} else {
			Log.e(TAG, "Received invalid response. code: " + (r != null ? r.code() : ""));
		}
		
		return result; 
	}
		

}
