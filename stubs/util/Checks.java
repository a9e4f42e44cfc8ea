/* Stand-in for Play services' Preconditions (no registry serves it): the not-null check. */
package util;

public final class Checks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
