/*
 * Stand-in for Google Maps' CameraUpdateFactory (see CameraUpdate). A bounds update centres on the
 * bounds and picks the largest zoom that fits them, with the padding, into a map of a nominal
 * 1080 x 1920 pixels (the stand-in map has no size of its own).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final int MAP_WIDTH_PX = 1080;
    private static final int MAP_HEIGHT_PX = 1920;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(current -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(current -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(current -> {
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(zoomToFit(MAP_WIDTH_PX - 2 * padding, lngFraction), zoomToFit(MAP_HEIGHT_PX - 2 * padding, latFraction));
            return new CameraPosition(bounds.getCenter(), (float) Math.max(2.0, Math.min(21.0, zoom)), 0f, 0f);
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    /** The world is 256 pixels wide at zoom 0 and doubles with each zoom level. */
    private static double zoomToFit(int pixels, double worldFraction) {
        return worldFraction <= 0 ? Double.MAX_VALUE : Math.log(Math.max(pixels, 1) / (256.0 * worldFraction)) / Math.log(2);
    }
}
