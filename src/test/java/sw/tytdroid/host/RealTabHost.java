package sw.tytdroid.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setting: the real TabHost runs, so its tabs start their screens. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Host setting: the real TabSpec runs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
