package app.auth;

public interface RetryPolicy {
    boolean handleResult(k8.a_2 result);

    boolean shouldRetry(Exception exception);
}
