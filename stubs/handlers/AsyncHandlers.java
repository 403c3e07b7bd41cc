// Stand-in for androidx.core (HandlerCompat.Api28Impl, renamed) internal type AsyncHandlers: only the members that SupportAdapter.java calls; not used by the app's jobs.
package handlers;

import android.os.Handler;
import android.os.Looper;

public final class AsyncHandlers {
    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
