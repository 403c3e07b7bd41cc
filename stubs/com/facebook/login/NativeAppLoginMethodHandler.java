// Stand-in for Facebook SDK internal type NativeAppLoginMethodHandler: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.facebook.login;

import android.os.Bundle;

public class NativeAppLoginMethodHandler {
    public static void b(NativeAppLoginMethodHandler handler, LoginClient.Request request, Bundle extras) {
    }
}
