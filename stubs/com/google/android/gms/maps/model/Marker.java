/*
 * Stand-in for Google Maps' Marker (see GoogleMap): keeps its options, tag and whether its info
 * window is open. The constructor is for the stand-in GoogleMap, which passes what removing the
 * marker and opening its info window do on the map.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

import mapmodel.MarkerDelegate;

public final class Marker {
    private final String id;
    private final Runnable onRemove;
    private final Consumer<Marker> onShowInfoWindow;
    private LatLng position;
    private final String title;
    private String snippet;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options, Runnable onRemove, Consumer<Marker> onShowInfoWindow) {
        this.id = id;
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    /** As the real one, a marker known by the map delegate's marker; the stand-in map's own have none. */
    public MarkerDelegate delegate;

    public Marker(MarkerDelegate delegate) {
        this(null, new MarkerOptions(), null, null);
        this.delegate = delegate;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** Not in the real API: the icon the marker was made with, for a host reading the map. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        onShowInfoWindow.accept(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        onRemove.run();
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + position + ", title=" + title + ", snippet=" + snippet + "}";
    }
}
