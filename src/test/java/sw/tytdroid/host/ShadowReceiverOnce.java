package sw.tytdroid.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Iterator;

/**
 * Host setting: Android hands a broadcast to a registered receiver once, however many times it was
 * registered for that action (screens register in onCreate and again in onResume);
 * Robolectric would hand it over once per registration. So a receiver already registered by the
 * same context for all the filter's actions is not registered again.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowReceiverOnce extends ShadowContextImpl {

    @RealObject
    private Context context;

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A skipped registration returns null, as for a receiver with no sticky broadcast to
        // match.
        return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter);
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter, flags);
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler scheduler) {
        return registered(receiver, filter) ? null : super.registerReceiver(receiver, filter, permission, scheduler);
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler scheduler, int flags) {
        return registered(receiver, filter) ? null
                : super.registerReceiver(receiver, filter, permission, scheduler, flags);
    }

    private boolean registered(BroadcastReceiver receiver, IntentFilter filter) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // The same receiver object and the same context are required, compared by identity, so
            // another screen's registration does not count.
            if (wrapper.broadcastReceiver == receiver && wrapper.context == context && covers(wrapper.intentFilter, filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares actions only; categories and data are not checked. A new filter with no actions
     * counts as covered by any registration.
     */
    private static boolean covers(IntentFilter registered, IntentFilter filter) {
        for (Iterator<String> actions = filter.actionsIterator(); actions != null && actions.hasNext(); ) {
            if (!registered.hasAction(actions.next())) {
                return false;
            }
        }
        return true;
    }
}
