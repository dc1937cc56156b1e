package sw.tytdroid.comscore;

import android.support.v4.app.FragmentActivity;

import com.comscore.Analytics;

/**
 * FragmentActivity that tells comScore when it comes to the foreground and when it leaves it.
 */
public class InstrumentedFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume, so the activity and its fragments are resumed when reported.
		Analytics.notifyEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume: each pause reports one exit.
		Analytics.notifyExitForeground();
	}
}
