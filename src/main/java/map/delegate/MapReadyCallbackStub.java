package map.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import dispatch.TransactionStub;
import mapmodel.ParcelCodec;
import maps.MapReadyCallback;
import maps.MapReadyReceiver;
import maps.MapsController;

/**
 * Receives the map-ready call and hands the receiver a MapsController built on the map delegate.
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
        // A null binder leaves the delegate null, and MapsController gets it unchanged.
        IBinder readStrongBinder = parcel.readStrongBinder();
        GoogleMapDelegate googleMapDelegate = null;
        if (readStrongBinder != null) {
            // A binder living in this process yields its object directly; a binder from another
            // process is wrapped in a proxy.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            if (queryLocalInterface instanceof GoogleMapDelegate) {
                googleMapDelegate = (GoogleMapDelegate) queryLocalInterface;
            } else {
                googleMapDelegate = new GoogleMapDelegateProxy(readStrongBinder);
            }
        }
        // Runs after the only read and before any callback work.
        ParcelCodec.checkFullyRead(parcel);
        MapReadyCallback callback = (MapReadyCallback) this;
        int kind = callback.kind;
        MapReadyReceiver receiver = callback.receiver;
        switch (kind) {
            case 0:
                receiver.deliver(new MapsController(googleMapDelegate));
                break;
            case 1:
                receiver.deliver(new MapsController(googleMapDelegate));
                break;
            default:
                receiver.deliver(new MapsController(googleMapDelegate));
                break;
        }
        // Success is only reported after the receiver has returned.
        parcel2.writeNoException();
        return true;
    }
}
