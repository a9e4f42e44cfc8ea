/*
 * Stand-in for Play services' IObjectWrapper (no registry serves it): an object passed across a
 * binder as a binder of its own.
 */
package wrapper;

import android.os.IBinder;
import android.os.IInterface;

import dispatch.TransactionStub;
import remote.RemoteProxy;

public interface RemoteObject extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    abstract class Stub extends TransactionStub implements RemoteObject {
        protected Stub() {
            super(DESCRIPTOR, 0);
        }

        /** The object itself for a binder of this process, else a proxy; null stays null. */
        public static RemoteObject asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteObject ? (RemoteObject) local : new Proxy(binder);
        }
    }

    final class Proxy extends RemoteProxy implements RemoteObject {
        Proxy(IBinder remote) {
            super(remote, DESCRIPTOR, 0);
        }
    }
}
