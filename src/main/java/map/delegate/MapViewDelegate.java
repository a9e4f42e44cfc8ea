/*
 * Binder interface for a map shown in a view. Besides lifecycle forwarding, it adds onInflate,
 * which takes the activity as a LocalObject and optional GoogleMapOptions, and onDestroyView. It
 * also adds onCreateView, which takes the inflater and container as LocalObject wrappers and
 * returns the view as a RemoteObject.
 */
package map.delegate;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import javax.annotation.Nullable;

import maps.MapReadyCallback;
import wrapper.LocalObject;
import wrapper.RemoteObject;

public interface MapViewDelegate extends IInterface {
    void getMapAsync(MapReadyCallback callback);

    void onCreate(Bundle bundle) throws RemoteException;

    void onDestroy();

    void onDestroyView();

    void onInflate(LocalObject activity, @Nullable GoogleMapOptions googleMapOptions, Bundle bundle);

    void onLowMemory();

    RemoteObject onCreateView(LocalObject inflater, LocalObject container, Bundle bundle) throws RemoteException;

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onStart();

    void onStop();
}
