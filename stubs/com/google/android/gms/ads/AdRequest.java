// Stand-in for Google Play Services ads (not available here): the error codes given to
// AdListener.onAdFailedToLoad and the test device id of an emulator.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Not the SDK's emulator id.
     */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }
}
