// Stand-in for Facebook SDK internal type FeatureManager: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package com.facebook.internal;

public final class FeatureManager {
    public interface Callback {
        void onCompleted(boolean enabled);
    }
}
