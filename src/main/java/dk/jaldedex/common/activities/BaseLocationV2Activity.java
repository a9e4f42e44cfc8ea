/*
 * Gets location through a FusedLocationProviderClient and a LocationCallback, keeping in
 * lastLocation the best fix so far as judged by isBetterLocation. requestLocationUpdates checks
 * the fine location permission and asks for it with code 888 when allowed;
 * onRequestPermissionsResult retries after a grant or calls the onLocationUnavailable hook after a
 * denial. The client and callback are created in onCreate, and onPause removes updates, so they
 * must be requested again after each pause.
 */
package dk.jaldedex.common.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class BaseLocationV2Activity extends DrawerActivity {
    /**
     * Request code linking requestPermissions in requestLocationUpdates to the case in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST_ID = 888;

    public FusedLocationProviderClient apiClient;
    public LocationCallback locationListener;
    /**
     * Replaced only by a fix that isBetterLocation prefers.
     */
    public Location lastLocation = null;

    /**
     * Any fix beats a null best, but a null location throws. A fix more than two minutes newer
     * wins and one more than two minutes older loses. Within that window accuracy radii are
     * compared after truncation to int, so a 0.5 m difference counts as equal. For example, a fix
     * 30 s newer with accuracy 50 against 20 gives a delta of 30: less accurate but not above 200,
     * so it wins only when it comes from the same provider.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean result = false;

        if (currentBestLocation == null) {
            result = true;

        } else {
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > 1000 * 60 * 2;
            boolean isSignificantlyOlder = timeDelta < -1000 * 60 * 2;
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                result = true;

            } else if (!isSignificantlyOlder) {
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                boolean isMoreAccurate = accuracyDelta < 0;
                String provider1 = location.getProvider();
                String provider2 = currentBestLocation.getProvider();
                // Two null providers count as the same provider.
                boolean isFromSameProvider = provider1 == null ? provider2 == null : provider1.equals(provider2);

                if (isMoreAccurate) {
                    result = true;

                } else if (isNewer && !isLessAccurate) {
                    result = true;

                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Empty hook, called after a denied permission or when permission is missing after having been
     * asked for; subclasses may override it.
     */
    public void onLocationUnavailable() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiClient = LocationServices.getFusedLocationProviderClient(this);

        // Picks the best fix within each batch, starting from null so the first fix always
        // qualifies; onLocationChanged then weighs it against lastLocation.
        locationListener = new LocationCallback() {
            @Override
            public final void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;

                } else {
                    Location bestLocation = null;
                    for (Object item : locationResult.getLocations()) {
                        Location location = (Location) item;
                        if (isBetterLocation(location, bestLocation)) {
                            bestLocation = location;
                        }
                    }

                    onLocationChanged(bestLocation);
                }
            }
        };
    }

    public void onLocationChanged(Location location) {
        long lastLocationAgeInSeconds = 0;
        final long fixTimeInMillis = location.getTime();
        if (fixTimeInMillis > 0) {
            lastLocationAgeInSeconds = (fixTimeInMillis - new GregorianCalendar(TimeZone.getDefault()).getTimeInMillis() + 500) / 1000;
        }

        // A fix more than two minutes older than lastLocation cannot replace it, so an
        // out-of-order batch leaves the stored fix in place.
        boolean better = isBetterLocation(location, lastLocation);
        if (better) {
            lastLocation = location;
        }

        float accuracy = location.getAccuracy();
        float bearing = location.getBearing();
        String.format("onLocationChanged: {%s, %s}, age=%d, accuracy=%f, bearing=%f, best=%s",
                location.getLatitude(), location.getLongitude(),
                lastLocationAgeInSeconds, accuracy, bearing,
                better ? "true" : "false");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops updates on every pause; requestLocationUpdates has to be called again to resume
        // them.
        removeLocationUpdates();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_REQUEST_ID: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When the flag was set by the earlier ask, the retry passes false and does
                    // not prompt again; with the permission now granted it goes straight to
                    // requesting updates.
                    boolean showRationale = PreferenceManager.getDefaultSharedPreferences(this).
                            getBoolean("dk.jaldedex.did_request_location", false);
                    requestLocationUpdates(!showRationale);

                } else {
                    // Denied and cancelled requests, which give empty results, both report through
                    // the hook.
                    onLocationUnavailable();
                }

                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void removeLocationUpdates() {
        // Throws if onCreate has not set the listener.
        apiClient.removeLocationUpdates(locationListener);
    }

    /**
     * Builds a new request on each call. With permission granted it starts updates; otherwise it
     * may ask, writing the asked flag synchronously with commit.
     */
    public final void requestLocationUpdates(boolean askForPermission) {
        boolean hasLocationPermission = true;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (askForPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_ID);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("dk.jaldedex.did_request_location", true);
                editor.commit();
            }

            hasLocationPermission = false;
        }

        if (hasLocationPermission) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(100);
            // The interval was lost in the decompile; 10 s is the usual value with these settings.
            locationRequest.setInterval(10000L);
            // Updates are delivered no more often than every 2 seconds.
            locationRequest.setFastestInterval(2000L);

            // Updates arrive on this thread's looper; no result is awaited here.
            apiClient.requestLocationUpdates(locationRequest, locationListener, Looper.myLooper());

        } else {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean showRationale = sharedPref.getBoolean("dk.jaldedex.did_request_location", false);
            // The flag is written before this check, so a call that has just asked also reaches
            // onLocationUnavailable at once, before the user answers, while a call that never
            // asked stays silent.
            if (showRationale) {
                onLocationUnavailable();
            }
        }
    }
}
