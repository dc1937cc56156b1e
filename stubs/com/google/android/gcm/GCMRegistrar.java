// Stand-in for Google Cloud Messaging's GCMRegistrar (not available here): the device is never
// registered for push, so the registration id is "" and the other calls do nothing.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /**
     * Never throws here, unlike GCM's check.
     */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
    }

    public static boolean isRegistered(Context context) {
        return false;
    }

    public static void onDestroy(Context context) {
    }
}
