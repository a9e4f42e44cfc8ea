/*
 * Server side of the info-window-click binder callback. For transaction 1 it reads the clicked
 * marker's binder and fetches the marker's tag and title through remote calls. It then builds a
 * fresh local Marker that carries only that title and tag, and passes it to the owning
 * BaseMapsActivity. Any other code is refused by returning false.
 */
package map.delegate;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dispatch.TransactionStub;
import errors.RemoteCallException;
import mapmodel.CityIndex;
import mapmodel.MarkerDelegate;
import mapmodel.ParcelCodec;
import maps.InfoWindowClickListener;
import util.Checks;
import wrapper.LocalObject;

import dk.jaldedex.common.activities.BaseMapsActivity;

/** The type Info window click listener stub. */
public abstract class InfoWindowClickListenerStub extends TransactionStub {

  /** Instantiates a new Info window click listener stub. */
  public InfoWindowClickListenerStub() {
    super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener", 3);
  }

  @Override
  public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
    // Returning false reports the code as not handled, and nothing is written to the reply.
    if (i != 1) {
      return false;
    }

    MarkerDelegate marker = CityIndex.asInterface(parcel.readStrongBinder());

    ParcelCodec.checkFullyRead(parcel);

    // The cast relies on each concrete subclass being an InfoWindowClickListener whose owner is a
    // BaseMapsActivity.
    final InfoWindowClickListener listener = (InfoWindowClickListener) this;
    Checks.checkNotNull(marker);
    final BaseMapsActivity activity = (BaseMapsActivity) listener.owner;
    Object object = null;
    try {
      // A RemoteException from either remote read is rethrown unchecked as RemoteCallException,
      // because dispatchTransaction declares no checked exceptions.
      object = LocalObject.unwrap(marker.getTag());
    } catch (RemoteException e) {
      throw new RemoteCallException(e);
    }
    String title;
    try {
      title = marker.getTitle();
    } catch (RemoteException e) {
      throw new RemoteCallException(e);
    }
    // The activity gets a local Marker holding only the fetched title and tag, not one that wraps
    // the remote marker delegate.
    Marker tapped = new Marker(null, new MarkerOptions().title(title), null, null);
    tapped.setTag(object);
    // The activity's listener opens the marker's page (BaseMapsActivity.onInfoWindowClick).
    activity.onInfoWindowClick(tapped);

    // writeNoException goes into the reply before returning true, so the caller reads a normal
    // completion.
    parcel2.writeNoException();
    return true;
  }
}
