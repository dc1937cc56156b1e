// Stand-in for Google Play Services fused location (not available here): the service to build a
// GoogleApiClient for, and the fused location API, which hands on to the platform.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
