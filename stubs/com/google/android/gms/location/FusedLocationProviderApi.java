/*
 * Stand-in for Play services' FusedLocationProviderApi (see LocationServices): the older location
 * calls, made through a GoogleApiClient.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    /** Null while the client is not connected, as the real call's failure gives. */
    public Location getLastLocation(GoogleApiClient client) {
        if (client == null) {
            throw new IllegalArgumentException("GoogleApiClient parameter is required.");
        }
        return client.isConnected() ? LocationServices.lastLocation(client.getContext()) : null;
    }

    /** The calling thread must have a Looper; positions reach the listener on it. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (listener == null) {
            throw new NullPointerException("Listener must not be null");
        }
        LocationServices.requestUpdates(client.getContext(), listener, Looper.myLooper(), listener::onLocationChanged);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationServices.removeUpdates(listener);
    }
}
