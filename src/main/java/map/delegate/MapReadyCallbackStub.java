/*
 * Handles transaction 1 of the map-ready binder callback and returns false for any other code. It
 * turns the incoming binder into a GoogleMapDelegate, using a same-process object when
 * queryLocalInterface finds one and a GoogleMapDelegateProxy otherwise. It then calls the receiver
 * held by the MapReadyCallback subclass.
 */
package map.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import dispatch.TransactionStub;
import mapmodel.ParcelCodec;
import maps.MapReadyCallback;

/**
 * Receives the map-ready call and hands the receiver a GoogleMap built on the map delegate.
 */
public abstract class MapReadyCallbackStub extends TransactionStub {
    public MapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 3);
    }

    @Override // dispatch.TransactionStub
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i != 1) {
            return false;
        }
        // A null binder leaves the delegate null, and GoogleMap gets it unchanged.
        IBinder readStrongBinder = parcel.readStrongBinder();
        GoogleMapDelegate googleMapDelegate = null;
        if (readStrongBinder != null) {
            // queryLocalInterface returns the object itself when the binder lives in this process,
            // so no proxy is needed. For a binder from another process it returns null, and the
            // proxy is built.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            if (queryLocalInterface instanceof GoogleMapDelegate) {
                googleMapDelegate = (GoogleMapDelegate) queryLocalInterface;
            } else {
                googleMapDelegate = new GoogleMapDelegateProxy(readStrongBinder);
            }
        }
        ParcelCodec.checkFullyRead(parcel);
        // The cast assumes every concrete subclass is a MapReadyCallback, which supplies kind and
        // receiver.
        MapReadyCallback callback = (MapReadyCallback) this;
        int kind = callback.kind;
        OnMapReadyCallback receiver = callback.receiver;
        // Each value of kind, including unlisted ones, hands the receiver a new GoogleMap built on
        // the same delegate.
        switch (kind) {
            case 0:
                receiver.onMapReady(new GoogleMap(googleMapDelegate));
                break;
            case 1:
                receiver.onMapReady(new GoogleMap(googleMapDelegate));
                break;
            default:
                receiver.onMapReady(new GoogleMap(googleMapDelegate));
                break;
        }
        parcel2.writeNoException();
        return true;
    }
}
