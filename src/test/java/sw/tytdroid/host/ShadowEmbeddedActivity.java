package sw.tytdroid.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host setting: an activity embedded by a LocalActivityManager (a tab's screen) gets its real
 * parent, where Robolectric's shadow would answer null.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

    @RealObject
    private Activity embedded;

    @Implementation
    @Override
    protected Activity getParent() {
        // Reads the framework's mParent field, which is null for a top-level activity.
        return ReflectionHelpers.getField(embedded, "mParent");
    }

    /**
     * Host setting: an embedded screen's finish goes to its parent's finishFromChild, as on a
     * phone, where Robolectric's shadow would only mark it finishing.
     */
    @Implementation
    @Override
    protected void finish() {
        // A top-level activity has no parent, so it takes the shadow's finish.
        if (getParent() != null) {
            getParent().finishFromChild(embedded);
        } else {
            super.finish();
        }
    }

    /**
     * Host setting: every screen reaches the device's one location service, the application's
     * (which AppHost sets), where Robolectric would give each activity a LocationManager of its own.
     */
    @Implementation
    protected Object getSystemService(String name) {
        // Only the location service is redirected. Every other name goes to the real Activity
        // method through @Direct, which skips this shadow and so does not recurse.
        if (Context.LOCATION_SERVICE.equals(name)) {
            return RuntimeEnvironment.getApplication().getSystemService(name);
        }
        return reflector(ActivityReflector.class, embedded).getSystemService(name);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        Object getSystemService(String name);
    }
}
