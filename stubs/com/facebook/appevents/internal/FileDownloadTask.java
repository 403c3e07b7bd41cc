// Stand-in for Facebook SDK internal type FileDownloadTask: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.facebook.appevents.internal;

import java.io.File;

public final class FileDownloadTask {
    public interface Callback {
        void onComplete(File file);
    }
}
