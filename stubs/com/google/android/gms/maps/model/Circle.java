/* Stand-in for Google Maps' Circle (see GoogleMap.addCircle): the centre and radius it was given. */
package com.google.android.gms.maps.model;

public final class Circle {
    private final LatLng center;
    private final double radius;
    private final Runnable onRemove;

    /** For the stand-in GoogleMap, which passes what removing the circle does on the map. */
    public Circle(CircleOptions options, Runnable onRemove) {
        center = options.getCenter();
        radius = options.getRadius();
        this.onRemove = onRemove;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        onRemove.run();
    }
}
