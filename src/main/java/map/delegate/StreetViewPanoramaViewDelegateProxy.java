/*
 * Client side of the Street View panorama view interface. Each method sends a request from
 * obtainRequest under its own transaction code, 2 to 11. Methods with nothing to return use
 * transactNoReply, while onCreate, getView and onSaveInstanceState read a reply and recycle it.
 * Both bundle methods write the caller's bundle and then refill that same object from the reply.
 */
package map.delegate;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import mapmodel.ParcelCodec;
import maps.StreetViewReadyCallback;
import remote.RemoteProxy;
import wrapper.RemoteObject;

public final class StreetViewPanoramaViewDelegateProxy extends RemoteProxy implements StreetViewPanoramaViewDelegate {
    public StreetViewPanoramaViewDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate", 4);
    }

    @Override
    public final void getStreetViewPanoramaAsync(StreetViewReadyCallback callback) {
        Parcel data = obtainRequest();
        ParcelCodec.writeInterface(data, callback);
        // The callback is written as a binder interface, so the remote side can call it back
        // later.
        transactNoReply(data, 9);
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, bundle);
        Parcel reply = transactAndReadReply(data, 7);
        // A zero int means no bundle came back, and the caller's bundle is left as it was.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onDestroy() {
        transactNoReply(obtainRequest(), 3);
    }

    @Override
    public final void onLowMemory() {
        transactNoReply(obtainRequest(), 6);
    }

    @Override
    public final RemoteObject getView() throws RemoteException {
        Parcel reply = transactAndReadReply(obtainRequest(), 8);
        // The binder is read before recycle, because the reply must not be used afterwards.
        RemoteObject result = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void onPause() {
        transactNoReply(obtainRequest(), 10);
    }

    @Override
    public final void onResume() {
        transactNoReply(obtainRequest(), 11);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, bundle);
        // As in onCreate, a nonzero int means a bundle follows, and the caller's bundle is filled in place.
        try {
            Parcel reply = transactAndReadReply(data, 2);
            if (reply.readInt() != 0) {
                bundle.readFromParcel(reply);
            }
            reply.recycle();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onStart() {
        transactNoReply(obtainRequest(), 5);
    }

    @Override
    public final void onStop() {
        transactNoReply(obtainRequest(), 4);
    }
}
