/*
 * Stand-in for Google Maps' BitmapDescriptor (see BitmapDescriptorFactory): names the image a
 * marker or overlay would show; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final String source;

    BitmapDescriptor(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return source;
    }
}
