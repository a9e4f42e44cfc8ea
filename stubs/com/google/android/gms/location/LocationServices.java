/*
 * Stand-in for Play services' LocationServices (Play services location, which no registry serves).
 * The fused location answers from a position set with setMockLocation (not in the real API), else
 * from Android's LocationManager: the newest last known location of its enabled providers. A
 * request for updates gets the position known at that moment, then each position set later, on the
 * requester's looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private static final Map<Object, Consumer<Location>> requests = new LinkedHashMap<>();
    private static Location mockLocation;

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    /** Sets the position the fused location answers with and hands it to every running request. */
    public static synchronized void setMockLocation(Location location) {
        mockLocation = location;
        if (location != null) {
            for (Consumer<Location> request : requests.values()) {
                request.accept(location);
            }
        }
    }

    static synchronized Location lastLocation(Context context) {
        if (mockLocation != null) {
            return mockLocation;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                } catch (SecurityException e) {
                    // This provider needs a permission the app lacks.
                }
            }
        }
        return newest;
    }

    /** Registers (or replaces) the request under key; each position is posted to looper. */
    static synchronized void requestUpdates(Context context, Object key, Looper looper, Consumer<Location> receiver) {
        if (looper == null) {
            throw new IllegalStateException("invalid null looper");
        }
        Handler handler = new Handler(looper);
        Consumer<Location> request = location -> handler.post(() -> {
            if (isRequested(key)) {
                receiver.accept(location);
            }
        });
        requests.put(key, request);
        Location known = lastLocation(context);
        if (known != null) {
            request.accept(known);
        }
    }

    static synchronized void removeUpdates(Object key) {
        requests.remove(key);
    }

    private static synchronized boolean isRequested(Object key) {
        return requests.containsKey(key);
    }
}
