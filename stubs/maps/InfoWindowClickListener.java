/*
 * Stand-in for the info-window-click binder listener Google Maps hands its map delegate (no registry serves
 * it): the project's InfoWindowClickListenerStub with the public listener it serves.
 */
package maps;

import com.google.android.gms.maps.GoogleMap;

import map.delegate.InfoWindowClickListenerStub;

public final class InfoWindowClickListener extends InfoWindowClickListenerStub {
    public final GoogleMap.OnInfoWindowClickListener owner;

    public InfoWindowClickListener(GoogleMap.OnInfoWindowClickListener owner) {
        this.owner = owner;
    }
}
