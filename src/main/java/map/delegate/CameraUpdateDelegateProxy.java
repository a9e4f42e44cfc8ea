/*
 * Client side of the camera-update factory binder interface. Each method gets a request parcel
 * from obtainRequest, writes its arguments in a fixed order and sends them under its own
 * transaction code, 7 to 10. It then reads a strong binder from the reply, wraps it as a
 * RemoteObject and recycles the reply. Codes and argument order must match the remote side,
 * because the parcel carries no field names.
 */
package map.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import mapmodel.ParcelCodec;
import remote.RemoteProxy;
import wrapper.RemoteObject;

public final class CameraUpdateDelegateProxy extends RemoteProxy implements CameraUpdateDelegate {
    public CameraUpdateDelegateProxy(IBinder iBinder) {
        // The descriptor string names the remote interface, and both sides must use the same one.
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 4);
    }

    @Override
    public final RemoteObject newLatLngBoundsCamera(LatLngBounds latLngBounds, int i) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, latLngBounds);
        data.writeInt(i);
        // Code 10 selects the bounds variant, and the int is written after the bounds so the
        // remote side reads them in that order.
        Parcel reply = transactAndReadReply(data, 10);
        // The binder is read before recycle because the reply parcel must not be used after it is
        // recycled.
        RemoteObject result = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final RemoteObject newLatLngZoomCamera(LatLng latLng, float f) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, latLng);
        data.writeFloat(f);
        // Code 9 picks the point-and-zoom variant, with the LatLng written before the zoom float.
        Parcel reply = transactAndReadReply(data, 9);
        RemoteObject result = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final RemoteObject newLatLngCamera(LatLng latLng) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, latLng);
        Parcel reply = transactAndReadReply(data, 8);
        RemoteObject result = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final RemoteObject newCameraPosition(CameraPosition cameraPosition) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, cameraPosition);
        Parcel reply = transactAndReadReply(data, 7);
        RemoteObject result = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
