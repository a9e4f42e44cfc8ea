package app.auth;

public final class TokenResultHandler implements RetryPolicy {
    public final w4.j_2<String> callback;

    public TokenResultHandler(w4.j_2<String> callback) {
        this.callback = callback;
    }

    @Override
    public final boolean shouldRetry(Exception exception) {
        return false;
    }

    @Override
    public final boolean handleResult(k8.a_2 result) {
        int status = result.f();
        if (status != 3 && status != 4 && status != 5) {
            return false;
        }
        callback.d(result.b);
        return true;
    }
}
