/* Stand-in for Google Maps' marker delegate (IMarkerDelegate; no registry serves it): the marker on the map's side. */
package mapmodel;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.RemoteObject;

public interface MarkerDelegate extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    RemoteObject getTag() throws RemoteException;

    String getTitle() throws RemoteException;
}
