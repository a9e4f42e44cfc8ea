/* Stand-in for Play services' FusedLocationProviderClient (see LocationServices). */
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {
    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Positions reach the callback on looper, which must not be null. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (callback == null) {
            throw new NullPointerException("Listener must not be null");
        }
        // The request's settings are never passed on, and the task returned is already complete,
        // unlike Play services.
        LocationServices.requestUpdates(context, callback, looper,
                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        if (callback == null) {
            throw new NullPointerException("Listener must not be null");
        }
        LocationServices.removeUpdates(callback);
        return Tasks.forResult(null);
    }
}
