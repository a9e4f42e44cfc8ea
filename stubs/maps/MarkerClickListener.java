/*
 * Stand-in for the marker-click binder listener Google Maps hands its map delegate (no registry serves
 * it): the project's MarkerClickListenerStub with the public listener it serves.
 */
package maps;

import com.google.android.gms.maps.GoogleMap;

import map.delegate.MarkerClickListenerStub;

public final class MarkerClickListener extends MarkerClickListenerStub {
    public final GoogleMap.OnMarkerClickListener owner;

    public MarkerClickListener(GoogleMap.OnMarkerClickListener owner) {
        this.owner = owner;
    }
}
