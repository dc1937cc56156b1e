// Stand-in for the Android support library's FragmentActivity (not available here): a platform
// Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
