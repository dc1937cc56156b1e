// Stand-in for Fabric (not available here): starting the kits does nothing; no report is sent.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
