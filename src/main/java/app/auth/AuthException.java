/*
 * Firebase exception subtype for auth errors, built with or without a message.
 */
package app.auth;

public final class AuthException extends com.google.firebase.FirebaseException {
    public AuthException() {
    }

    public AuthException(String message) {
        super(message);
    }
}
