package map.delegate;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;

import app.resources.AnimRes;
import app.results.TrackMarker;

import dispatch.TransactionStub;
import errors.RemoteCallException;
import mapmodel.CityIndex;
import mapmodel.MarkerDelegate;
import mapmodel.ParcelCodec;
import maps.InfoWindowClickListener;
import text.StringUtils;
import util.Checks;
import wrapper.LocalObject;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.BaseMapsActivity;
import dk.jaldedex.common.activities.WebViewActivity;

/** The type Info window click listener stub. */
public abstract class InfoWindowClickListenerStub extends TransactionStub {

  /** Instantiates a new Info window click listener stub. */
  public InfoWindowClickListenerStub() {
    // Callers must write exactly this descriptor string, so it must not change.
    super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener", 3);
  }

  @Override
  public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
    // Only transaction code 1 is handled; every other code reports false.
    if (i != 1) {
      return false;
    }

    // Only the marker binder is read, and it is read before checkFullyRead.
    MarkerDelegate marker = CityIndex.asInterface(parcel.readStrongBinder());

    ParcelCodec.checkFullyRead(parcel);

    // Every subclass must also be an InfoWindowClickListener; any other subclass fails here with a
    // ClassCastException.
    final InfoWindowClickListener listener = (InfoWindowClickListener) this;
    Checks.checkNotNull(marker);
    final BaseMapsActivity activity = (BaseMapsActivity) listener.owner;
    Object object = null;
    try {
      // The tag holds the TrackMarker attached to the marker; a RemoteException is rethrown
      // unchecked.
      object = LocalObject.unwrap(marker.getTag());
    } catch (RemoteException e) {
      throw new RemoteCallException(e);
    }
    TrackMarker item = (TrackMarker) object;

    // item.details is used as the URL. Nothing opens for a null item or a time of 10 characters or
    // fewer, yet the call still succeeds.
    if (item != null && item.details.length() > 10) {
      // Type 128 opens via ACTION_VIEW; every other type opens in WebViewActivity.
      if (item.type == 128) {
        // open in browser
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.details));
        activity.startActivity(marketIntent);
        // The transition runs right after startActivity, the same in both branches.
        activity.overridePendingTransition(AnimRes.fade_in, AnimRes.hold);

        String label = StringUtils.joinLabel(item.name, StringUtils.normalize(item.details));
        BaseActivity.logBrowserEvent(label, item.name);
      } else {
        final Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
        String title;
        try {
          title = marker.getTitle();
        } catch (RemoteException e) {
          throw new RemoteCallException(e);
        }
        intent.putExtra("dk.jaldedex.title", title);
        intent.putExtra("dk.jaldedex.url_string", item.details);
        // show the web view and pass the url
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
      }
    }

    // The reply is written even when nothing was opened.
    parcel2.writeNoException();
    return true;
  }
}
