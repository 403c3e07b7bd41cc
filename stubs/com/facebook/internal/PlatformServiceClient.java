// Stand-in for Facebook SDK internal type PlatformServiceClient: only the members that CallbackRouter.kt calls; not used by the app's jobs.
package com.facebook.internal;

import android.os.Bundle;

public abstract class PlatformServiceClient {
    public interface CompletedListener {
        void completed(Bundle result);
    }
}
