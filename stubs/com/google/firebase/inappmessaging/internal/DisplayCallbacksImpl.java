// Stand-in for Firebase In-App Messaging internal type DisplayCallbacksImpl: only the members that CallableDispatcher.java calls; not used by the app's jobs.
package com.google.firebase.inappmessaging.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class DisplayCallbacksImpl {
    /** The empty case of a callback's task: completes it with no result. */
    public static Object e(TaskCompletionSource source) {
        source.setResult(null);
        return null;
    }
}
