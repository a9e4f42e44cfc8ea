/* Stand-in for Google Maps' GroundOverlay (see GoogleMap.addGroundOverlay): its image and bounds. */
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final Runnable onRemove;

    /** For the stand-in GoogleMap, which passes what removing the overlay does on the map. */
    public GroundOverlay(GroundOverlayOptions options, Runnable onRemove) {
        image = options.getImage();
        bounds = options.getBounds();
        this.onRemove = onRemove;
    }

    /** Not in the real API: the image the overlay was made with, for a host reading the map. */
    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void remove() {
        onRemove.run();
    }
}
