/*
 * Wraps a Google Play Services client that fetches the device location and keeps the latest fix
 * for callers. The expected order is to construct the object and then call init, which builds and
 * connects the client. Once the connection succeeds, onConnected seeds the stored location from
 * the last known fix and subscribes this object to updates under the given request. Each update
 * then overwrites the stored fix, and getLastLocation hands it out or throws until one exists.
 * Restart and stop act only while the client is connected.
 */
package sw.tytdroid.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Proveedor de la ubicación del dispositivo a través de la API de localización de Google Play Services
 * 
 *
 */
public class LocationProvider implements ConnectionCallbacks,
		OnConnectionFailedListener,
		LocationListener {

	private static final String TAG = LocationProvider.class.getSimpleName();

	private GoogleApiClient mGoogleApiClient;
	private LocationRequest locationRequest;
	private Location lastReceivedLocation;
	private Context context;

	public LocationProvider(LocationRequest request, Context ctx) {
		this.locationRequest = request;
		this.context = ctx;
	}

	/**
	 * Builds the client from the context passed here, not the one given to the constructor.
	 * connect is asynchronous, so its outcome arrives later through the callbacks below.
	 */
	public void init(Context context) {
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();

		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e(TAG, connectionResult.toString());
	}

	@Override
	public void onConnected(Bundle bundle) {
		// The last known fix may be null when none is available; getLastLocation then keeps
		// throwing until the first update arrives through onLocationChanged.
		obtainLastKnownLocation();
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onLocationChanged(Location location) {
		this.lastReceivedLocation = location;
		printLocation();
	}

	private void obtainLastKnownLocation() {
		lastReceivedLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);

		printLocation();
	}

	private void printLocation() {
	}

	private void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, locationRequest, this);
	}

	/**
	 * Dereferences the client, so init must have run first. Returns false while not connected, for
	 * example before onConnected has fired, and in that case registers no request.
	 */
	public boolean restartLocationUpdates() {
		if (mGoogleApiClient.isConnected()) {
			startLocationUpdates();
			return true;
		}
		return false;
	}

	/**
	 * Requires init to have run; does nothing when the client is not yet connected or has dropped.
	 */
	public void stopLocationUpdates() {
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		}
	}

	/**
	 * 
	 * @return La localización obtenida
	 * @throws NotFoundLocationException
	 *             si no hay ninguna localización obtenida
	 */
	public Location getLastLocation() throws NotFoundLocationException {

		if (lastReceivedLocation == null)
			throw new NotFoundLocationException();

		return lastReceivedLocation;
	}
}
