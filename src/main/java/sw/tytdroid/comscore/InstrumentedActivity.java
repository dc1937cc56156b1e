package sw.tytdroid.comscore;

import android.app.Activity;

import com.comscore.Analytics;

/**
 * Activity that tells comScore when it comes to the foreground and when it leaves it.
 */
public class InstrumentedActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume, so the activity is already resumed when it is reported.
		Analytics.notifyEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume: each pause reports one exit.
		Analytics.notifyExitForeground();
	}
}
