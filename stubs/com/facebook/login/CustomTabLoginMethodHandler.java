// Stand-in for Facebook SDK internal type CustomTabLoginMethodHandler: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.facebook.login;

import android.os.Bundle;

public final class CustomTabLoginMethodHandler {
    public static void b(CustomTabLoginMethodHandler handler, LoginClient.Request request, Bundle values) {
    }
}
