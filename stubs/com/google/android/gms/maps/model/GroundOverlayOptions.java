/* Stand-in for Google Maps' GroundOverlayOptions (see GoogleMap.addGroundOverlay): the map draws nothing. */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    public GroundOverlayOptions image(BitmapDescriptor image) {
        if (image == null) {
            throw new NullPointerException("imageDescriptor must not be null");
        }
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        return this;
    }
}
