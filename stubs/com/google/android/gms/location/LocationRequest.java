// Stand-in for Google Play Services fused location (not available here): how often updates are
// wanted. Only the interval is handed on to the platform's LocationManager.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Milliseconds between updates; an hour until set. */
    private long interval = 60 * 60 * 1000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        // A negative interval is kept here; Play Services throws IllegalArgumentException.
        this.interval = millis;
        return this;
    }

    /**
     * The platform has no fastest interval, so it is not kept.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /**
     * Updates are asked from the GPS and network providers alike, so the priority is not kept.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
