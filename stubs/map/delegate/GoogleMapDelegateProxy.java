/*
 * Stand-in for Google Maps' IGoogleMapDelegate proxy (no registry serves it): the map delegate of
 * a map living in another process. The stand-in maps all live in this process, so no call of it is
 * ever served.
 */
package map.delegate;

import android.os.IBinder;

import com.google.android.gms.maps.model.CameraPosition;

import mapitems.GroundOverlaySpec;
import mapitems.MarkerRef;
import mapitems.MarkerSpec;
import mapitems.PolylineSpec;
import mapitems.TileOverlaySpec;
import mapmodel.GroundOverlayDelegate;
import mapmodel.MarkerDelegate;
import mapmodel.ShapeDelegate;
import mapmodel.TileOverlayDelegate;
import maps.InfoWindowClickListener;
import maps.InfoWindowCloseListener;
import maps.MapClickListener;
import maps.MapLoadedCallback;
import maps.MapLongClickListener;
import maps.MarkerClickListener;
import remote.RemoteProxy;
import wrapper.RemoteObject;

public final class GoogleMapDelegateProxy extends RemoteProxy implements GoogleMapDelegate {
    public GoogleMapDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 4);
    }

    /**
     * Every map call throws this in this stub, unlike Google Maps, whose delegate proxy sends each
     * call as a binder transaction to the map delegate in the other process.
     */
    private static UnsupportedOperationException noRemoteMap() {
        return new UnsupportedOperationException("no map in another process here");
    }

    @Override public void setInfoWindowAdapter(InfoWindowClickListener listener) { throw noRemoteMap(); }
    @Override public ShapeDelegate addPolyline(PolylineSpec spec) { throw noRemoteMap(); }
    @Override public MarkerDelegate addMarker(MarkerSpec spec) { throw noRemoteMap(); }
    @Override public void moveCamera(RemoteObject update) { throw noRemoteMap(); }
    @Override public void setOnMapLongClickListener(MapLongClickListener listener) { throw noRemoteMap(); }
    @Override public void animateCamera(RemoteObject update) { throw noRemoteMap(); }
    @Override public CameraPosition getCameraPosition() { throw noRemoteMap(); }
    @Override public void clear() { throw noRemoteMap(); }
    @Override public TileOverlayDelegate addTileOverlay(TileOverlaySpec spec) { throw noRemoteMap(); }
    @Override public void setOnInfoWindowCloseListener(InfoWindowCloseListener listener) { throw noRemoteMap(); }
    @Override public void setOnMarkerClickListener(MarkerClickListener listener) { throw noRemoteMap(); }
    @Override public void setOnMapClickListener(MapClickListener listener) { throw noRemoteMap(); }
    @Override public void stopAnimation() { throw noRemoteMap(); }
    @Override public boolean removeMarker(MarkerRef marker) { throw noRemoteMap(); }
    @Override public GroundOverlayDelegate addGroundOverlay(GroundOverlaySpec spec) { throw noRemoteMap(); }
    @Override public void setOnMapLoadedCallback(MapLoadedCallback callback) { throw noRemoteMap(); }
    @Override public UiSettingsDelegate getUiSettings() { throw noRemoteMap(); }
}
