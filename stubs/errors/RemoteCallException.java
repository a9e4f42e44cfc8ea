/* Stand-in for Google Maps' RuntimeRemoteException (no registry serves it): a binder failure, unchecked. */
package errors;

import android.os.RemoteException;

public final class RemoteCallException extends RuntimeException {
    public RemoteCallException(RemoteException e) {
        super(e);
    }
}
