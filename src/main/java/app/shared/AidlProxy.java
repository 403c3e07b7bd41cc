/*
 * Pairs BundleService with BinderProxy, passing the IBinder and string straight through.
 */
package app.shared;

import android.os.IBinder;

public final class AidlProxy extends BinderProxy implements BundleService {
    public AidlProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
