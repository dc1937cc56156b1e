/*
 * Base activity that pushes an "openScreen" event into the Google Tag Manager data layer, carrying
 * its screenName field and a category given on each call.
 */
package sw.tytdroid.shared;

import android.util.Log;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import sw.tytdroid.comscore.InstrumentedFragmentActivity;

public class GTMActivity extends InstrumentedFragmentActivity {
	
    private static final String TAG = GTMActivity.class.getSimpleName();
	/**
	 * Pushed as it stands on each request; subclasses can set it before calling, otherwise an
	 * empty string is sent.
	 */
	protected String screenName = "";

    public void sendTagManagerRequest(String category) {
    	
    	Log.e(TAG, "About to sendTagManagerRequest");
    	
    	// Changes to the Data Layer are setup here
    	DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();

        Log.e(TAG, "TagManager sent - screenName:" + screenName + ",category:" + category);
    	
		// The subcategory key is always sent empty.
		dataLayer.push(DataLayer.mapOf(
				"event", "openScreen",
				"screenName", screenName,
				"category", category,
				"subcategory", ""));

    }
}
