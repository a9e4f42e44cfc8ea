/* Stand-in for Play services' LocationRequest (see LocationServices): positions come from the stand-in client, so the settings change nothing. */
package com.google.android.gms.location;

public final class LocationRequest {

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
