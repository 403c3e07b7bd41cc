// Stand-in for androidx.credentials (provider holder, obfuscated) internal type a_2: only the members that ResultCallback.kt calls; not used by the app's jobs.
package b0;

import android.content.Context;

public class a_2 {
    public Context e;
}
