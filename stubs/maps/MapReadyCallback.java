/*
 * Stand-in for the map-ready binder callback that Google Maps' map views and fragments hand their
 * delegate (no registry serves it): the project's MapReadyCallbackStub with the public callback it
 * serves. kind tells the view or fragment it came from.
 */
package maps;

import com.google.android.gms.maps.OnMapReadyCallback;

import map.delegate.MapReadyCallbackStub;

public final class MapReadyCallback extends MapReadyCallbackStub {
    public final int kind;
    public final OnMapReadyCallback receiver;

    public MapReadyCallback(int kind, OnMapReadyCallback receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }
}
