/*
 * Binder interface for building camera updates. Each method takes a target (bounds with an int, a
 * point with a zoom, a point alone, or a full CameraPosition) and returns the update as a
 * RemoteObject handle.
 */
package map.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import wrapper.RemoteObject;

public interface CameraUpdateDelegate extends IInterface {
    RemoteObject newLatLngBoundsCamera(LatLngBounds latLngBounds, int i) throws RemoteException;

    RemoteObject newLatLngZoomCamera(LatLng latLng, float f) throws RemoteException;

    RemoteObject newLatLngCamera(LatLng latLng) throws RemoteException;

    RemoteObject newCameraPosition(CameraPosition cameraPosition) throws RemoteException;
}
