// Stand-in for androidx.emoji2 (FontRequestEmojiCompatConfig metadata loader, renamed) internal type FontMetadataLoader: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package app.support;

import java.util.concurrent.Executor;

public class FontMetadataLoader {
    public final Object lock = new Object();
    public Executor executor;

    public void load(LoadCallback callback) {
    }
}
