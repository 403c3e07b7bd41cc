// Stand-in for androidx.core (InputContentInfoCompat API 25 impl, renamed) internal type PlatformContentInfo: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.content;

import android.content.ClipDescription;
import android.net.Uri;

public class PlatformContentInfo {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public PlatformContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
