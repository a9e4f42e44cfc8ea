/*
 * Stand-in for Play services' binder proxy base (the Proxy every AIDL interface of the maps client
 * uses; no registry serves it): requests start with the interface token, and a reply's exception is
 * rethrown.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import errors.RemoteCallException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    /** The int is the merged-class selector of the obfuscated build; it changes nothing here. */
    protected RemoteProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainRequest() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the request and returns the reply, which the caller recycles. */
    protected final Parcel transactAndReadReply(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Sends the request and drops the reply; a binder failure comes back unchecked. */
    protected final void transactNoReply(Parcel data, int code) {
        try {
            transactAndReadReply(data, code).recycle();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }
}
