// Stand-in for Facebook SDK internal type LoginClient: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.facebook.login;

public final class LoginClient {
    public static final class Request {
    }
}
