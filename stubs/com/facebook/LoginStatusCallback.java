// Stand-in for Facebook SDK internal type LoginStatusCallback: only the members that CallbackRouter.kt calls; not used by the app's jobs.
package com.facebook;

public interface LoginStatusCallback {
}
