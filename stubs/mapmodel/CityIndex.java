/*
 * Stand-in for the maps client's IMarkerDelegate.Stub.asInterface (no registry serves it): the
 * marker delegate behind a binder of this process. The stand-in maps run in this process only, so
 * any other binder gives null.
 */
package mapmodel;

import android.os.IBinder;
import android.os.IInterface;

public final class CityIndex {
    public static MarkerDelegate asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(MarkerDelegate.DESCRIPTOR);
        return local instanceof MarkerDelegate ? (MarkerDelegate) local : null;
    }
}
