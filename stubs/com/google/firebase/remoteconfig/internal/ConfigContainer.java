// Stand-in for Firebase Remote Config internal type ConfigContainer: only the members that a_2.java, e_2.java and DispatchRunnable.kt call; not used by the app's jobs.
package com.google.firebase.remoteconfig.internal;

public final class ConfigContainer {
}
