/*
 * Stand-in for Firebase's FirebaseApp, which no registry serves: the one default app the Firebase
 * stand-ins hang off.
 */
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
