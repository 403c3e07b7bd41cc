// Stand-in for androidx.core (InputContentInfoCompat base impl, renamed) internal type FareStopInfo: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.fallback;

import android.content.ClipDescription;
import android.net.Uri;

public class FareStopInfo {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int kind;

    public FareStopInfo(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }
}
