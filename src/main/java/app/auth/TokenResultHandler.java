/*
 * RetryPolicy that resolves a task with the installation ID once an entry reaches a final state,
 * and never asks for a retry on exceptions.
 */
package app.auth;

public final class TokenResultHandler implements RetryPolicy {
    public final com.google.android.gms.tasks.TaskCompletionSource<String> callback;

    public TokenResultHandler(com.google.android.gms.tasks.TaskCompletionSource<String> callback) {
        this.callback = callback;
    }

    @Override
    public final boolean shouldRetry(Exception exception) {
        return false;
    }

    @Override
    public final boolean handleResult(com.google.firebase.installations.local.PersistedInstallationEntry result) {
        // An entry in none of the three states is still pending, so return false and leave the
        // task open.
        if (!result.isUnregistered() && !result.isRegistered() && !result.isErrored()) {
            return false;
        }
        callback.trySetResult(result.getFirebaseInstallationId());
        return true;
    }
}
