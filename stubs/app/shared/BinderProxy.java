// Stand-in for an AIDL support library (BaseProxy, renamed) internal type BinderProxy: only the members that AidlProxy.java calls; not used by the app's jobs.
package app.shared;

import android.os.IBinder;
import android.os.IInterface;

/** The client side of a remote interface: the remote binder and the interface's descriptor. */
public class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
