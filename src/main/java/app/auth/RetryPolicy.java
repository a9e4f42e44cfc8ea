/*
 * Contract for judging a persisted installation entry and deciding whether an exception is
 * retried.
 */
package app.auth;

public interface RetryPolicy {
    boolean handleResult(com.google.firebase.installations.local.PersistedInstallationEntry result);

    boolean shouldRetry(Exception exception);
}
