/*
 * Server side of the Street View ready binder callback. For transaction 1 it resolves the incoming
 * binder to a panorama delegate, using the in-process object when queryLocalInterface finds one
 * and a StreetViewPanoramaDelegateProxy otherwise. It then notifies the listener of the
 * StreetViewReadyCallback subclass. The delegate itself is not passed on; it only has to be
 * non-null.
 */
package map.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import dispatch.TransactionStub;
import mapmodel.ParcelCodec;
import maps.StreetViewReadyCallback;

public abstract class StreetViewReadyCallbackStub extends TransactionStub {
    public StreetViewReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback", 3);
    }

    @Override // dispatch.TransactionStub
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        StreetViewPanoramaDelegate delegate;
        if (i != 1) {
            return false;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        if (readStrongBinder == null) {
            delegate = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
            if (queryLocalInterface instanceof StreetViewPanoramaDelegate) {
                delegate = (StreetViewPanoramaDelegate) queryLocalInterface;
            } else {
                delegate = new StreetViewPanoramaDelegateProxy(readStrongBinder);
            }
        }
        ParcelCodec.checkFullyRead(parcel);
        StreetViewReadyCallback callback = (StreetViewReadyCallback) this;
        // A null binder leaves delegate null, which throws NullPointerException instead of
        // notifying the listener, so no reply is written.
        if (delegate != null) {
            callback.listener.onReady();
            parcel2.writeNoException();
            return true;
        }
        throw new NullPointerException("delegate");
    }
}
