// Stand-in for androidx.core (ContentInfoCompat.Compat, obfuscated) internal type e_2: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package androidx.core.view;

import android.content.ClipData;
import android.view.ContentInfo;

public interface e_2 {
    int j();

    int getSource();

    ClipData b();

    ContentInfo n();
}
