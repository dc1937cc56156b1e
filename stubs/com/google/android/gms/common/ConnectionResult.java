// Stand-in for Google Play Services (not available here): the outcome of a failed connection.
// The stand-in client never fails to connect, so none is made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
