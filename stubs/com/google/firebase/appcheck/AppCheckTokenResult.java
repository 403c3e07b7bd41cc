// Stand-in for Firebase App Check internal type AppCheckTokenResult: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.appcheck;

public abstract class AppCheckTokenResult {
}
