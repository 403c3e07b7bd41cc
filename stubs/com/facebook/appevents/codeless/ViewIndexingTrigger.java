// Stand-in for Facebook SDK internal type ViewIndexingTrigger: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.facebook.appevents.codeless;

public final class ViewIndexingTrigger {
    public interface OnShakeListener {
        void onShake();
    }
}
