/*
 * Binder base that registers itself under a descriptor and routes incoming transactions to
 * dispatchTransaction. Codes up to 16777215 must carry the matching interface token, and a
 * mismatch makes enforceInterface throw. Larger codes go to Binder's own handler first and reach
 * dispatchTransaction only when that handler declines them.
 */
package app.shared;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AidlStub extends Binder implements IInterface {
    public AidlStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code <= 16777215) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
