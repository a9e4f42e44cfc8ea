/*
 * Binder interface to a map instance. It adds polylines, markers, tile overlays and ground
 * overlays, each of which returns its own delegate for later changes. It also moves or animates
 * the camera with RemoteObject updates, reads the camera position and UI settings, and installs
 * click, long-click, info-window and load listeners; every listener setter accepts null.
 */
package map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import javax.annotation.Nullable;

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
import wrapper.RemoteObject;

public interface GoogleMapDelegate extends IInterface {
    void setInfoWindowAdapter(@Nullable InfoWindowClickListener listener);

    ShapeDelegate addPolyline(PolylineSpec spec) throws RemoteException;

    MarkerDelegate addMarker(MarkerSpec spec) throws RemoteException;

    /**
     * The update is a RemoteObject handle such as those returned by CameraUpdateDelegate;
     * animateCamera takes the same kind of handle.
     */
    void moveCamera(RemoteObject update);

    void setOnMapLongClickListener(@Nullable MapLongClickListener listener);

    void animateCamera(RemoteObject update);

    CameraPosition getCameraPosition() throws RemoteException;

    void clear();

    TileOverlayDelegate addTileOverlay(TileOverlaySpec spec) throws RemoteException;

    void setOnInfoWindowCloseListener(@Nullable InfoWindowCloseListener listener);

    void setOnMarkerClickListener(@Nullable MarkerClickListener listener);

    void setOnMapClickListener(@Nullable MapClickListener listener);

    void stopAnimation();

    /**
     * Accepts a null marker and reports the outcome as a boolean.
     */
    boolean removeMarker(@Nullable MarkerRef marker) throws RemoteException;

    GroundOverlayDelegate addGroundOverlay(GroundOverlaySpec spec) throws RemoteException;

    void setOnMapLoadedCallback(@Nullable MapLoadedCallback callback);

    UiSettingsDelegate getUiSettings() throws RemoteException;
}
