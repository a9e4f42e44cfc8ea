/*
 * Abstract token exposing its string value plus issued and expiry times as longs.
 */
package app.auth;

public abstract class AuthToken {
    public abstract long getExpiryTime();

    public abstract long getIssuedTime();

    public abstract String getToken();
}
