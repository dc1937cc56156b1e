package sw.tytdroid.comscore;

import android.app.TabActivity;

import com.comscore.Analytics;

/**
 * TabActivity that tells comScore when it comes to the foreground and when it leaves it.
 */
public class InstrumentedTabActivity extends TabActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume, so the tab host is resumed when it is reported.
		Analytics.notifyEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume: each pause reports one exit.
		Analytics.notifyExitForeground();
	}
}
