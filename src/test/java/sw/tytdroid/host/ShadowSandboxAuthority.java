package sw.tytdroid.host;

import android.content.Context;
import android.content.Intent;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host setting: no intent is an SDK sandbox activity's, so LocalActivityManager can start screens. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSandboxAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // False for every intent, so a tab's intent is never turned away as a sandbox one.
        return false;
    }
}
