/* Stand-in for Firebase Installations' SystemClock, which no registry serves: the one clock instance. */
package com.google.firebase.installations.time;

public class SystemClock {
    private static SystemClock singleton;

    public static SystemClock getInstance() {
        if (singleton == null) {
            singleton = new SystemClock();
        }
        return singleton;
    }
}
