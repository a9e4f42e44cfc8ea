package text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Constructor;
import java.util.Locale;

/**
 * The string helpers the app's screens and parsers call: empty tests, number parsing with a zero
 * fallback, not-null checks that throw, and the labels and page ids logged to analytics.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The number in s, or 0 when s is empty or not a number. */
    public static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int toInt(String s) {
        return parseIntOrZero(s);
    }

    /** Throws a NullPointerException with the message when o is null; callers catch it to abort. */
    public static <T> T checkNotNull(String message, T o) {
        if (o == null) {
            throw new NullPointerException(message);
        }
        return o;
    }

    public static <T> T requireNonNull(String message, T o) {
        return checkNotNull(message, o);
    }

    public static <T> T logError(String message, T o) {
        return checkNotNull(message, o);
    }

    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }

    public static String valueOrDefault(String s, String fallback) {
        return isEmpty(s) ? fallback : s;
    }

    public static String defaultIfEmpty(String s, String fallback) {
        return valueOrDefault(s, fallback);
    }

    public static String buildDisplayName(String pageId, String displayName) {
        return valueOrDefault(displayName, pageId);
    }

    /** The non-empty parts joined by '_', as analytics labels are written. */
    public static String combine(String first, String second) {
        if (isEmpty(first)) {
            return nonNull(second);
        }
        return isEmpty(second) ? first : first + "_" + second;
    }

    public static String buildLabel(String first, String second) {
        return combine(first, second);
    }

    public static String joinLabel(String first, String second) {
        return combine(first, second);
    }

    /** The host of a URL, or the text itself when it has none. */
    public static String getDomain(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? nonNull(url) : host;
    }

    /** A URL without its scheme, "www." and query, for logging. */
    public static String cleanUrl(String url) {
        String s = nonNull(url).replaceFirst("^[a-zA-Z]+://", "").replaceFirst("^www\\.", "");
        int query = s.indexOf('?');
        return query >= 0 ? s.substring(0, query) : s;
    }

    /** Lower case, with every run of characters other than letters and digits made one '_'. */
    public static String sanitize(String s) {
        return nonNull(s).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
    }

    public static String normalize(String s) {
        return sanitize(s);
    }

    public static String toLogLabel(String s) {
        return sanitize(s);
    }

    public static String toPageId(String url) {
        return sanitize(cleanUrl(url));
    }

    public static String labelFromUrl(String url) {
        return toPageId(url);
    }

    public static Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    public static Intent newIntent(Context context, Class<?> cls) {
        return createIntent(context, cls);
    }

    /** A new instance of cls from the public constructor that takes these arguments. */
    public static Object createInstance(Class<?> cls, Object... args) {
        for (Constructor<?> c : cls.getConstructors()) {
            if (c.getParameterCount() == args.length) {
                try {
                    return c.newInstance(args);
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // try the next constructor of this length
                }
            }
        }
        throw new IllegalArgumentException("No constructor of " + cls.getName() + " takes " + args.length + " arguments");
    }

    public static Object createAdapter(Class<?> cls, Object... args) {
        return createInstance(cls, args);
    }
}
