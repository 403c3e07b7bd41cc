// Stand-in for androidx.credentials play-services (cancellation helper, renamed) internal type CancellationCheck: only the members that MultiCallback.kt calls; not used by the app's jobs.
package credentialutil;

import android.os.CancellationSignal;

public final class CancellationCheck {
    public static boolean isCancelled(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}
