package app.auth;

public final class AuthException extends n6.f_2 {
    public AuthException() {
    }

    public AuthException(String message) {
        super(message);
    }
}
