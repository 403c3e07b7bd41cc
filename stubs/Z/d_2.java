// Stand-in for androidx.credentials play-services (GetCredentialController, obfuscated) internal type d_2: only the members that ResultCallback.kt calls; not used by the app's jobs.
package Z;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import S.c_2;
import S.j;

public class d_2 {
    public final Context context;

    public d_2(Context context) {
        this.context = context;
    }

    public void f(j request, CancellationSignal cancellationSignal, Executor executor, c_2 callback) {
    }
}
