/* Stand-in for Firebase's FirebaseException (firebase-common, which no registry serves): the base of its checked exceptions. */
package com.google.firebase;

public class FirebaseException extends Exception {
    protected FirebaseException() {
    }

    public FirebaseException(String message) {
        super(message);
    }
}
