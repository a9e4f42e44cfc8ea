/*
 * Judges cached installation auth tokens by their expiry, through a lazily created shared instance
 * returned by getInstance. isValid measures against the current time plus a one-hour margin
 * (CACHE_TTL_SECONDS).
 */
package app.auth;

import android.text.TextUtils;

import com.google.firebase.installations.local.PersistedInstallationEntry;
import com.google.firebase.installations.time.SystemClock;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class TokenCache {
    public static final long CACHE_TTL_SECONDS = TimeUnit.HOURS.toSeconds(1);
    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static TokenCache instance;
    public final SystemClock store;

    public TokenCache(SystemClock store) {
        this.store = store;
    }

    public static TokenCache getInstance() {
        SystemClock store = SystemClock.getInstance();
        if (instance == null) {
            instance = new TokenCache(store);
        }
        return instance;
    }

    /**
     * Returns true when the entry has no auth token, or when creation time plus lifetime falls
     * within the next hour. A token created at 1000 s with a lifetime of 3600 s expires at 4600;
     * at now = 1200, 4600 < 1200 + 3600 = 4800, so it returns true.
     */
    public final boolean isValid(PersistedInstallationEntry cachedToken) {
        if (TextUtils.isEmpty(cachedToken.getAuthToken())) {
            return true;
        }
        long expiryTime = cachedToken.getExpiresInSecs() + cachedToken.getTokenCreationEpochInSecs();
        long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        return expiryTime < nowSeconds + CACHE_TTL_SECONDS;
    }
}
