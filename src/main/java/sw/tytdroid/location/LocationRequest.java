package sw.tytdroid.location;

/**
 * The Play Services location request the app's LocationProvider runs with: high accuracy,
 * updates wanted every ten seconds and taken no faster than every five.
 */
public class LocationRequest {

	/**
	 * Milliseconds: 10000 is the wished ten-second rate, 5000 the cap on faster delivery.
	 */
	private static final long INTERVAL = 10000;
	private static final long FASTEST_INTERVAL = 5000;

	private com.google.android.gms.location.LocationRequest request;

	public LocationRequest() {
		request = com.google.android.gms.location.LocationRequest.create();
		request.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
		request.setInterval(INTERVAL);
		request.setFastestInterval(FASTEST_INTERVAL);
	}

	/**
	 * Returns the same object every time, so changes made through it stay in this request.
	 */
	public com.google.android.gms.location.LocationRequest getRequest() {
		return request;
	}
}
