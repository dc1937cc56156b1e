package sw.tytdroid;

import android.os.Bundle;

import sw.tytdroid.comscore.InstrumentedActivity;

/**
 * Screen shown at launch; it only sets its layout on top of the instrumentation set up by the
 * parent activity.
 */
public class LandingPageActivity extends InstrumentedActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
}
