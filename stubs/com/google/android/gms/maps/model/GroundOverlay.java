/* Stand-in for Google Maps' GroundOverlay (see GoogleMap.addGroundOverlay): the map draws nothing. */
package com.google.android.gms.maps.model;

public final class GroundOverlay {
}
