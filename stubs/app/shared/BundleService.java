// Stand-in for a library's (renamed) AIDL service interface, internal type BundleService: only what AidlProxy.java and AidlBase.java use (the type); not used by the app's jobs.
package app.shared;

import android.os.IInterface;

public interface BundleService extends IInterface {
}
