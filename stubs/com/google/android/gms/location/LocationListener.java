/* Stand-in for Play services' LocationListener (see FusedLocationProviderApi). */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
