/*
 * Binder interface for a map hosted in a fragment. The host forwards its lifecycle and
 * state-saving calls and gets the map's view as a RemoteObject, and getMapAsync delivers the map
 * through a ready callback.
 */
package map.delegate;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import maps.MapReadyCallback;
import wrapper.RemoteObject;

public interface MapFragmentDelegate extends IInterface {
    void getMapAsync(MapReadyCallback callback);

    void onCreate(Bundle bundle) throws RemoteException;

    void onDestroy();

    void onLowMemory();

    RemoteObject getView() throws RemoteException;

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onStart();

    void onStop();
}
