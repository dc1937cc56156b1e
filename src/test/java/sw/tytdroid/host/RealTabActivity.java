package sw.tytdroid.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host setting: the real TabActivity runs. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivityGroup {
}
