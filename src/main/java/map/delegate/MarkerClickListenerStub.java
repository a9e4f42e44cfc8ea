/*
 * Server side of the marker-click binder callback. For transaction 1 it wraps the marker binder in
 * a Marker and copies the unwrapped remote tag onto it. It then asks the owning BaseMapsActivity
 * whether it handled the click and writes that answer to the reply as 1 or 0. Other codes return
 * false.
 */
package map.delegate;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Marker;

import dk.jaldedex.common.activities.BaseMapsActivity;

import dispatch.TransactionStub;
import errors.RemoteCallException;
import mapmodel.CityIndex;
import mapmodel.MarkerDelegate;
import mapmodel.ParcelCodec;
import maps.MarkerClickListener;
import wrapper.LocalObject;

/** The type Marker click listener stub. */
public abstract class MarkerClickListenerStub extends TransactionStub {

  /** Instantiates a new Marker click listener stub. */
  public MarkerClickListenerStub() {
    super("com.google.android.gms.maps.internal.IOnMarkerClickListener", 3);
  }

  @Override
  public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
    if (i != 1) {
      return false;
    }

    MarkerDelegate delegateProxy = CityIndex.asInterface(parcel.readStrongBinder());

    ParcelCodec.checkFullyRead(parcel);

    final MarkerClickListener listener = (MarkerClickListener) this;

    final Marker marker = new Marker(delegateProxy);
    final BaseMapsActivity activity = (BaseMapsActivity) listener.owner;

    Object object = null;
    try {
      // The tag comes back wrapped and is unwrapped before setTag, so the activity reads its own
      // object through getTag.
      object = LocalObject.unwrap(marker.delegate.getTag());
    } catch (RemoteException e) {
      throw new RemoteCallException(e);
    }
    marker.setTag(object);

    // The activity's listener does the rest (BaseMapsActivity.onMarkerClick).
    boolean consumed = activity.onMarkerClick(marker);
    parcel2.writeNoException();
    // The result goes after writeNoException because the caller reads the status first and then
    // the answer, where 1 means the click was consumed.
    parcel2.writeInt(consumed ? 1 : 0);
    return true;
  }
}
