package dk.jaldedex.common.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gms.location.LocationRequest;

import app.resources.StringIds;

import h4.i_2;
import h4.l_2;
import h4.s0_2;
import h4.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import l4.g_2;

import s3.e_2;

import t3.d2_2;
import t3.m0_2;
import t3.t_2;

import u3.m_2;

import w4.j_2;

/**
 * Activity that reads the device location through apiClient and also receives the client's
 * connection callbacks (S0, x, s), because it is passed as both callback and listener in onCreate.
 */
public class BaseLocationActivity extends DrawerActivity implements e_2.a_2,
        e_2.b_2,
        l4.c_2 {
    public m0_2 apiClient;

    public Location lastLocation = null;

    public LocationRequest locationRequest;

    public boolean requestingLocationUpdates = false;

    @Override
    public void S0(Bundle bundle) {
        // startLocationUpdates sets this flag when it could not send its request, so the request
        // is retried here.
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * showSettingsDialog is passed on as the permission-prompt flag and gpsOnly as the alert flag.
     * Returns lastLocation, which is left unchanged when location is unavailable.
     */
    public final Location getCurrentLocation(boolean requestLocationUpdates, boolean showSettingsDialog, boolean gpsOnly) {
        if (isLocationAvailable(showSettingsDialog, gpsOnly)) {
            // apiClient is only created in onCreate when checkPlayServices(false) passed.
            m_2.a("GoogleApiClient parameter is required.", apiClient != null);
            w_2 client = (w_2) apiClient.i(i_2.j);
            AtomicReference result = new AtomicReference<>();
            CountDownLatch latch = new CountDownLatch(1);
            j_2 taskSource = new j_2<>();
            Location location = null;
            boolean requested = true;
            try {
                l4.a_2 lastLocationRequest = new l4.a_2(Long.MAX_VALUE, 0, false, null, null);
                if (client.L(g_2.a)) {
                    ((s0_2) client.C()).F(lastLocationRequest, new l_2(taskSource));
                } else {
                    taskSource.b(((s0_2) client.C()).d());
                }
            } catch (Exception e) {
                // Any failure while starting the request leaves location null and skips the wait
                // below.
                requested = false;
            }

            if (requested) {
                taskSource.a.c(new t_2(result, latch));

                // Wait up to 30 seconds for the result, ignoring interrupts until done and restoring the flag afterwards
                boolean completed = false;
                boolean interrupted = false;
                try {
                    long remainingNanos = TimeUnit.SECONDS.toNanos(30L);
                    long deadline = System.nanoTime() + remainingNanos;
                    while (true) {
                        try {
                            completed = latch.await(remainingNanos, TimeUnit.NANOSECONDS);
                            break;
                        } catch (InterruptedException e) {
                            // If the deadline has already passed, remainingNanos is negative and
                            // the next await returns false at once, so the loop always ends.
                            remainingNanos = deadline - System.nanoTime();
                            interrupted = true;
                        }
                    }
                } finally {
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }

                if (completed) {
                    location = (Location) result.get();
                }
            }
            // Overwritten even with null when the wait timed out or the request failed.
            lastLocation = location;

            if (lastLocation != null) {
                long lastLocationAgeInSeconds = 0;
                final long fixTimeInNanos = lastLocation.getTime();
                if (fixTimeInNanos > 0) {
                    // Fix time minus now, so a past fix gives a negative age. For example, a fix
                    // 1000 s old gives (-1,000,000 + 500) / 1000 = -999.
                    lastLocationAgeInSeconds = ((fixTimeInNanos - new GregorianCalendar(TimeZone.getDefault()).getTimeInMillis()) + 500) / 1000;
                }
                float accuracy = lastLocation.getAccuracy();
                String.format("LastKnowLocation = {%s, %s}, age=%d, accuracy=%f", lastLocation.getLatitude(), lastLocation.getLongitude(),
                        lastLocationAgeInSeconds, accuracy);

                if (lastLocationAgeInSeconds < Integer.MIN_VALUE)
                    lastLocation = null;

                // An age below -900 means the fix is more than 15 minutes old. It is then not
                // reported, and fresh updates are started instead when requested.
                if (lastLocationAgeInSeconds < -900) {
                    if (requestLocationUpdates) {
                        startLocationUpdates();
                    }

                } else {
                    onLocationChanged(lastLocation);

                    if (apiClient.j()) {
                        // Same call that onPause makes once a usable fix has been reported.
                        apiClient.h(new h4.c_2(apiClient, this));
                    }
                }
            } else if (requestLocationUpdates) {
                startLocationUpdates();
            }
        }

        return lastLocation;
    }

    /**
     * Returns false whenever coarse permission is missing, even if a prompt was just shown; the
     * grant arrives later in onRequestPermissionsResult.
     */
    public final boolean checkLocationPermission(boolean requestPermission) {
        boolean result = true;

        if (b0.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (requestPermission) {
                // Request code 1 must match the case in onRequestPermissionsResult.
                a0.a_2.c(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                // BaseLocationV2Activity reads the same key. commit writes synchronously.
                editor.putBoolean("dk.jaldedex.did_request_location", true);
                editor.commit();
            }

            result = false;
        }

        return result;
    }

    public final boolean isLocationAvailable(boolean requestPermissionAndEnablingLocation, boolean showAlertIfFailing) {
        boolean result = false;

        if (checkPlayServices(showAlertIfFailing) && checkLocationPermission(requestPermissionAndEnablingLocation)) {
            boolean isLocationEnabled = false;
            try {
                // A missing setting leaves isLocationEnabled false.
                isLocationEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (isLocationEnabled) {
                result = true;

            } else if (showAlertIfFailing) {
                showAlert(StringIds.app_no_location_alert_title, StringIds.app_no_location_alert_message, "app_no_location_alert");
            }
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without Play services apiClient stays null; onStart, onStop and onPause check for that.
        if (checkPlayServices(false)) {
            Set scopes = new HashSet<>();
            Set requiredScopes = new HashSet<>();
            p.b_2 optionalApis = new p.b_2<>();
            p.b_2 apis = new p.b_2<>();
            r3.e_2 availability = r3.e_2.d;
            t4.b_2 signInClientBuilder = t4.e_2.a;
            ArrayList connectionCallbacks = new ArrayList<>();
            ArrayList failedListeners = new ArrayList<>();
            Looper mainLooper = getMainLooper();
            String packageName = getPackageName();
            String className = getClass().getName();
            connectionCallbacks.add(this);
            failedListeners.add(this);

            s3.a_2 locationApi = l4.d_2.a;
            m_2.k(locationApi, "Api must not be null");
            apis.put(locationApi, null);
            m_2.k(locationApi.a, "Base client builder must not be null");
            List impliedScopes = Collections.emptyList();
            requiredScopes.addAll(impliedScopes);
            scopes.addAll(impliedScopes);

            m_2.a("must call addApi() to add at least one API", !apis.isEmpty());
            t4.a_2 defaultSignInOptions = t4.a_2.b;
            s3.a_2 signInApi = t4.e_2.b;
            // apis only holds the location API here, so the default sign-in options are used.
            t4.a_2 signInOptions = apis.containsKey(signInApi) ? (t4.a_2) apis.getOrDefault(signInApi, null) : defaultSignInOptions;
            u3.d_2 clientSettings = new u3.d_2(null, scopes, optionalApis, packageName, className, signInOptions);
            Map optionalApiSettings = clientSettings.d;
            p.b_2 apiOptional = new p.b_2<>();
            p.b_2 clients = new p.b_2<>();
            ArrayList clientCallbacks = new ArrayList<>();
            for (Object key : apis.keySet()) {
                s3.a_2 api = (s3.a_2) key;
                Object apiOptions = apis.getOrDefault(api, null);
                boolean optional = optionalApiSettings.get(api) != null;
                apiOptional.put(api, optional);
                d2_2 callbacks = new d2_2(api, optional);
                clientCallbacks.add(callbacks);
                s3.a_2.a_3 clientBuilder = api.a;
                m_2.j(clientBuilder);
                s3.a_2.e_2 client = clientBuilder.a(this, mainLooper, clientSettings, apiOptions, callbacks, callbacks);
                clients.put(api.b, client);
                client.e();
            }

            int signInMode = m0_2.k(clients.values(), true);
            m0_2 newClient = new m0_2(this, new ReentrantLock(), mainLooper, clientSettings, availability, signInClientBuilder,
                    apiOptional, connectionCallbacks, failedListeners, clients, -1, signInMode, clientCallbacks);
            Set allClients = e_2.a;
            // The set is reached through the class, so all instances share it. The lock guards
            // concurrent adds.
            synchronized (allClients) {
                allClients.add(newClient);
            }
            apiClient = newClient;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (apiClient != null && apiClient.isConnectedCheck()) {
            if (apiClient.j()) {
                apiClient.h(new h4.c_2(apiClient, this));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Empty grantResults, for example from a cancelled prompt, starts nothing.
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

        if (apiClient != null && !apiClient.j()) {
            apiClient.e();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null && apiClient.j()) {
            apiClient.f();
        }
    }

    public final void startLocationUpdates() {
        if (checkLocationPermission(false)) {
            // Built on the first call and then reused, so later calls keep the same settings.
            if (locationRequest == null) {
                LocationRequest request = LocationRequest.d();
                request.D(102);
                request.C();
                request.m = 1000L;
                locationRequest = request;
            }

            if (apiClient.j()) {
                // The flag is cleared when the request goes out now. It is set when the request is
                // deferred until S0.
                requestingLocationUpdates = false;
                // The calling thread must have a Looper, or the null check throws.
                Looper looper = Looper.myLooper();
                m_2.k(looper, "invalid null looper");
                String listenerType = l4.c_2.class.getSimpleName();
                t3.i_2 listenerHolder = new t3.i_2<>(looper, this, listenerType);
                apiClient.h(new h4.b_2(apiClient, listenerHolder, locationRequest));

            } else {
                requestingLocationUpdates = true;
            }
        }
    }

    @Override
    public final void s(r3.b_2 connectionResult) {
        int errorCode = connectionResult.l;

        if (connectionResult.d()) {
            try {
                if (connectionResult.d()) {
                    PendingIntent resolution = connectionResult.m;
                    m_2.j(resolution);
                    // Request code 9000 identifies this resolution in the activity result.
                    startIntentSenderForResult(resolution.getIntentSender(), 9000, null, 0, 0, 0);
                }

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void x(int cause) {
    }
}
