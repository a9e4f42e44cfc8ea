package app.auth;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class TokenCache {
    public static final long CACHE_TTL_SECONDS = TimeUnit.HOURS.toSeconds(1);
    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static TokenCache instance;
    public final kotlinx.coroutines.scheduling.j_2 store;

    public TokenCache(kotlinx.coroutines.scheduling.j_2 store) {
        this.store = store;
    }

    public static TokenCache getInstance() {
        if (kotlinx.coroutines.scheduling.j_2.m == null) {
            kotlinx.coroutines.scheduling.j_2.m = new kotlinx.coroutines.scheduling.j_2(21);
        }
        kotlinx.coroutines.scheduling.j_2 store = kotlinx.coroutines.scheduling.j_2.m;
        if (instance == null) {
            instance = new TokenCache(store);
        }
        return instance;
    }

    public final boolean isValid(k8.a_2 cachedToken) {
        if (TextUtils.isEmpty(cachedToken.d)) {
            return true;
        }
        long expiryTime = cachedToken.f + cachedToken.g;
        long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        return expiryTime < nowSeconds + CACHE_TTL_SECONDS;
    }
}
