/*
 * Server side of the info-window-close binder callback. For transaction 1 it reads the marker
 * binder, wraps the marker in a Marker, passes it to the owning BaseMapsActivity and reports
 * success. Other codes return false.
 */
package map.delegate;

import android.os.Parcel;

import com.google.android.gms.maps.model.Marker;

import dispatch.TransactionStub;
import mapmodel.CityIndex;
import mapmodel.MarkerDelegate;
import mapmodel.ParcelCodec;
import maps.InfoWindowCloseListener;
import util.Checks;

import dk.jaldedex.common.activities.BaseMapsActivity;

/** The type Info window close listener stub. */
public abstract class InfoWindowCloseListenerStub extends TransactionStub {
  /** Instantiates a new Info window close listener stub. */
  public InfoWindowCloseListenerStub() {
    super("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener", 3);
  }

  @Override
  public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
    if (i == 1) {

      MarkerDelegate marker = CityIndex.asInterface(parcel.readStrongBinder());

      ParcelCodec.checkFullyRead(parcel);

      final InfoWindowCloseListener listener = (InfoWindowCloseListener) this;
      // The marker is checked for null before it is wrapped.
      Checks.checkNotNull(marker);
      // Unlike the click stub, this Marker wraps the marker delegate directly, so no tag or title
      // is copied first.
      final BaseMapsActivity activity = (BaseMapsActivity) listener.owner;

      // The activity's listener drops the start-to-end line (BaseMapsActivity.onInfoWindowClose).
      activity.onInfoWindowClose(new Marker(marker));

      parcel2.writeNoException();
      return true;
    }
    return false;
  }
}
