// Stand-in for androidx.core (ContentInfoCompat.BuilderCompat, obfuscated) internal type c_2: only the members that SupportAdapter.java calls; not used by the app's jobs.
package androidx.core.view;

import android.net.Uri;
import android.os.Bundle;

public interface c_2 {
    void d(int flags);

    void setLinkUri(Uri uri);

    void setExtras(Bundle extras);

    f_2 build();
}
