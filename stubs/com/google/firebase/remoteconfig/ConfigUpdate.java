// Stand-in for Firebase Remote Config internal type ConfigUpdate: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.remoteconfig;

public abstract class ConfigUpdate {
}
