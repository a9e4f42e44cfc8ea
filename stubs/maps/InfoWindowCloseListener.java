/*
 * Stand-in for the info-window-close binder listener Google Maps hands its map delegate (no registry serves
 * it): the project's InfoWindowCloseListenerStub with the public listener it serves.
 */
package maps;

import com.google.android.gms.maps.GoogleMap;

import map.delegate.InfoWindowCloseListenerStub;

public final class InfoWindowCloseListener extends InfoWindowCloseListenerStub {
    public final GoogleMap.OnInfoWindowCloseListener owner;

    public InfoWindowCloseListener(GoogleMap.OnInfoWindowCloseListener owner) {
        this.owner = owner;
    }
}
