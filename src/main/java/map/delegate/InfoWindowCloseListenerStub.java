package map.delegate;

import android.os.Parcel;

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
    // Callers must write exactly this descriptor string.
    super("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener", 3);
  }

  @Override
  public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
    if (i == 1) {

      MarkerDelegate marker = CityIndex.asInterface(parcel.readStrongBinder());

      ParcelCodec.checkFullyRead(parcel);

      final InfoWindowCloseListener listener = (InfoWindowCloseListener) this;
      // The marker must be non-null even though it is not used afterwards.
      Checks.checkNotNull(marker);
      final BaseMapsActivity activity = (BaseMapsActivity) listener.owner;

      // Cleared before redrawRoute, mirroring the marker-click stub, which sets endMarker before
      // redrawing.
      activity.endMarker = null;
      activity.redrawRoute();

      parcel2.writeNoException();
      return true;
    }
    return false;
  }
}
