/*
 * Reads the device's last known location through a GoogleApiClient and, when that fix is missing
 * or older than 900 seconds, can ask the fused provider for updates that flow back into
 * lastLocation through onLocationChanged. The client is built in onCreate only when the Play
 * services check passes, connected in onStart and disconnected in onStop, and onPause removes
 * updates. A request made before the client connects is remembered in requestingLocationUpdates
 * and started from onConnected. The coarse permission is requested with code 1, and a grant
 * arriving in onRequestPermissionsResult starts updates.
 */
package dk.jaldedex.common.activities;

import android.Manifest;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import app.resources.StringIds;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Activity that reads the device location through apiClient and also receives the client's
 * connection callbacks (onConnected, onConnectionSuspended, onConnectionFailed), because it is
 * passed as both callback and listener in onCreate.
 */
public class BaseLocationActivity extends DrawerActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Stays null when the Play services check in onCreate fails, which is why the lifecycle
     * methods test it before use.
     */
    public GoogleApiClient apiClient;

    /**
     * Latest fix, written by getCurrentLocation and onLocationChanged; null until one is known or
     * after a stale fix is dropped.
     */
    public Location lastLocation = null;

    /**
     * Built by the first startLocationUpdates call that has permission, then reused for every
     * later request.
     */
    public LocationRequest locationRequest;

    /**
     * True while a request waits for the client to connect; startLocationUpdates clears it once
     * the request goes out.
     */
    public boolean requestingLocationUpdates = false;

    @Override
    public void onConnected(Bundle bundle) {
        // Resumes updates that startLocationUpdates deferred because the client was not yet
        // connected.
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Returns the stored fix or null; when the availability checks fail nothing is read and the
     * previous lastLocation is returned as it was. The first flag lets isLocationAvailable ask for
     * permission and the second lets it show alerts, while requestLocationUpdates starts updates
     * when no usable fix exists.
     */
    public final Location getCurrentLocation(boolean requestLocationUpdates, boolean showSettingsDialog, boolean gpsOnly) {
        if (isLocationAvailable(showSettingsDialog, gpsOnly)) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // Overwritten even with null when no location is known or the client is not connected.
            lastLocation = location;

            if (lastLocation != null) {
                long lastLocationAgeInSeconds = 0;
                final long fixTimeInNanos = lastLocation.getTime();
                if (fixTimeInNanos > 0) {
                    // getTime gives epoch milliseconds, so fix time minus now is negative for past
                    // fixes; 500 is added before the integer division. A fix 1,000,000 ms old
                    // gives (-1,000,000 + 500) / 1000 = -999. A fix time of 0 leaves the age at 0,
                    // counted as fresh.
                    lastLocationAgeInSeconds = ((fixTimeInNanos - new GregorianCalendar(TimeZone.getDefault()).getTimeInMillis()) + 500) / 1000;
                }
                float accuracy = lastLocation.getAccuracy();
                String.format("LastKnowLocation = {%s, %s}, age=%d, accuracy=%f", lastLocation.getLatitude(), lastLocation.getLongitude(),
                        lastLocationAgeInSeconds, accuracy);

                // An age below -900 seconds counts as stale, and clearing it here makes the method
                // return null for it.
                if (lastLocationAgeInSeconds < -900)
                    lastLocation = null;

                if (lastLocationAgeInSeconds < -900) {
                    if (requestLocationUpdates) {
                        startLocationUpdates();
                    }

                } else {
                    // A fresh fix is stored through onLocationChanged, and any running updates are
                    // removed since a usable fix is already in hand.
                    onLocationChanged(lastLocation);

                    if (apiClient.isConnected()) {
                        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                    }
                }
            } else if (requestLocationUpdates) {
                startLocationUpdates();
            }
        }

        return lastLocation;
    }

    /**
     * Returns true only when coarse location is already granted; after asking it still returns
     * false, because the answer arrives later in onRequestPermissionsResult. The preference flag
     * records that the user was asked, and commit writes it synchronously.
     */
    public final boolean checkLocationPermission(boolean requestPermission) {
        boolean result = true;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (requestPermission) {
                // Request code 1 is the case onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("dk.jaldedex.did_request_location", true);
                editor.commit();
            }

            result = false;
        }

        return result;
    }

    public final boolean isLocationAvailable(boolean requestPermissionAndEnablingLocation, boolean showAlertIfFailing) {
        boolean result = false;

        // Play services are checked first and short-circuit, so no permission is asked for when
        // they fail.
        if (checkPlayServices(showAlertIfFailing) && checkLocationPermission(requestPermissionAndEnablingLocation)) {
            boolean isLocationEnabled = false;
            try {
                // A missing LOCATION_MODE setting leaves isLocationEnabled false, so it is treated
                // as location switched off.
                isLocationEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (isLocationEnabled) {
                result = true;

            } else if (showAlertIfFailing) {
                showAlertResource(StringIds.app_no_location_alert_title, StringIds.app_no_location_alert_message, "app_no_location_alert");
            }
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without Play services no client is built and apiClient stays null.
        if (checkPlayServices(false)) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores every update as it comes, with none of the freshness checks in
        // getCurrentLocation.
        lastLocation = location;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Updates stop whenever the activity pauses; onConnected or getCurrentLocation must
        // request them again.
        if (apiClient != null && apiClient.isConnected()) {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array, as from a cancelled request, starts nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
                break;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (apiClient != null && !apiClient.isConnected()) {
            // Connecting leads to onConnected, which starts any deferred updates.
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public final void startLocationUpdates() {
        // Does nothing at all without coarse permission, not even setting the pending flag.
        if (checkLocationPermission(false)) {
            if (locationRequest == null) {
                LocationRequest request = LocationRequest.create();
                request.setPriority(102);
                // The interval was lost in the decompile; 10 s is the usual value with these settings.
                request.setInterval(10000L);
                // Caps delivery at one update per second even when fixes are available faster.
                request.setFastestInterval(1000L);
                locationRequest = request;
            }

            if (apiClient.isConnected()) {
                // The flag is cleared when the request goes out now. It is set when the request is
                // deferred until onConnected.
                requestingLocationUpdates = false;
                // The calling thread must have a Looper, or the request throws.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

            } else {
                requestingLocationUpdates = true;
            }
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();

        // Without a resolution the failure is not acted on and the client stays disconnected.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }
}
