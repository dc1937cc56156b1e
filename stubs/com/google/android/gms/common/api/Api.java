// Stand-in for Google Play Services (not available here): names a service that a GoogleApiClient
// is built for.
package com.google.android.gms.common.api;

public final class Api {
}
