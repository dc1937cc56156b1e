package sw.tytdroid.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host setting: the real ActivityGroup runs, with its real LocalActivityManager. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowEmbeddedActivity {
}
