// Stand-in for Facebook SDK internal type LoginLogger: only the members that CallbackRouter.kt calls; not used by the app's jobs.
package com.facebook.login;

public final class LoginLogger {
}
