package app.ui;

import com.google.android.gms.maps.GoogleMap;

import dk.jaldedex.common.activities.BaseMapsActivity;

/**
 * Fits the camera again once the map has loaded and has a size, for a fit that failed before.
 */
final public class MapsRefreshCallback implements GoogleMap.OnMapLoadedCallback {
    public final BaseMapsActivity activity;

    public MapsRefreshCallback(BaseMapsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        activity.zoomToMarkers(false);
        activity.map.setOnMapLoadedCallback(null);
    }
}
