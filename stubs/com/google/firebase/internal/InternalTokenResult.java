// Stand-in for Firebase common internal type InternalTokenResult: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.internal;

public final class InternalTokenResult {
}
