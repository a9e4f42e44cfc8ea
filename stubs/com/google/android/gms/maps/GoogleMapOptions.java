/* Stand-in for Google Maps' GoogleMapOptions: named by the project's map.delegate interfaces only. */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
