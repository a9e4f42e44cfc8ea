/*
 * Stand-in for the binder callback Google Maps hands a panorama view delegate (no registry serves
 * it): tells its listener once the panorama is ready.
 */
package maps;

import map.delegate.StreetViewReadyCallbackStub;

public final class StreetViewReadyCallback extends StreetViewReadyCallbackStub {
    public interface Listener {
        void onReady();
    }

    public final Listener listener;

    public StreetViewReadyCallback(Listener listener) {
        this.listener = listener;
    }
}
