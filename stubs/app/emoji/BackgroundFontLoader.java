// Stand-in for androidx.emoji2 (DefaultEmojiCompatConfig background loader, renamed) internal type BackgroundFontLoader: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package app.emoji;

import android.content.Context;

public class BackgroundFontLoader {
    public Context context;
}
