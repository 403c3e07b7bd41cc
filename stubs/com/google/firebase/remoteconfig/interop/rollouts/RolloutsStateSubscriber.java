// Stand-in for Firebase Remote Config interop internal type RolloutsStateSubscriber: only the members that a_2.java calls; not used by the app's jobs.
package com.google.firebase.remoteconfig.interop.rollouts;

public interface RolloutsStateSubscriber {
}
