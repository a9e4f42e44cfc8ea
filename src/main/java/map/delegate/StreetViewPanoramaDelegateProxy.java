/*
 * Binder proxy for the Street View panorama delegate. It declares no calls of its own and only
 * passes its binder and interface descriptor to RemoteProxy.
 */
package map.delegate;

import android.os.IBinder;

import remote.RemoteProxy;

public final class StreetViewPanoramaDelegateProxy extends RemoteProxy implements StreetViewPanoramaDelegate {
    public StreetViewPanoramaDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate", 4);
    }
}
