package sw.tytdroid.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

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
        return ReflectionHelpers.getField(embedded, "mParent");
    }
}
