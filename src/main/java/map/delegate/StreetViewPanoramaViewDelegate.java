/*
 * Binder interface for a Street View panorama shown in a view. The host forwards lifecycle and
 * state-saving calls, fetches the view as a RemoteObject, and requests the panorama through a
 * ready callback.
 */
package map.delegate;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import maps.StreetViewReadyCallback;
import wrapper.RemoteObject;

public interface StreetViewPanoramaViewDelegate extends IInterface {
    void getStreetViewPanoramaAsync(StreetViewReadyCallback callback);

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
