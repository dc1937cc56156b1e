/*
 * Opens the main tab activity on a new task that clears the activities above it. A URI is passed
 * along when one is given, and then the calling activity finishes. A null activity is only logged.
 */
package sw.tytdroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import sw.tytdroid.Activities.MainTabActivity;

public class Navigator {
    private static final String TAG = Navigator.class.getSimpleName();

    public static void gotoTab(Activity activity, Uri data) {
        if (activity != null) {
            Intent intent = new Intent(activity, MainTabActivity.class);
            // The two flags are separate bits, so adding them gives the same value as OR.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK); //primero cierra todo y luego carga esta vista sobre una nueva pila
            if (data != null) {
                intent.setData(data);
            }
            activity.startActivity(intent);
            // The caller is finished after starting the target, so it does not stay on the back
            // stack.
            activity.finish();
        } else {
            Log.d(TAG, "activity is null");
        }
    }
}
