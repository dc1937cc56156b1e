// Stand-in for the Android support library's Fragment (not available here): the platform's
// android.app.Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
