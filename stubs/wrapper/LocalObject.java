/* Stand-in for Play services' ObjectWrapper (no registry serves it): wraps an object of this process as a RemoteObject. */
package wrapper;

public final class LocalObject extends RemoteObject.Stub {
    private final Object wrapped;

    public LocalObject(Object wrapped) {
        this.wrapped = wrapped;
    }

    /** The wrapped object; null for null or for a wrapper from another process. */
    public static Object unwrap(RemoteObject remote) {
        return remote instanceof LocalObject ? ((LocalObject) remote).wrapped : null;
    }
}
