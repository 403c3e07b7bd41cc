// Stand-in for Firebase Remote Config internal type RolloutsStateSubscriptionsHandler: only the members that a_2.java calls; not used by the app's jobs.
package com.google.firebase.remoteconfig.internal.rollouts;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

public class RolloutsStateSubscriptionsHandler {
    public static void a(RolloutsStateSubscriptionsHandler handler, Task activeConfigTask, RolloutsStateSubscriber subscriber, ConfigContainer container) {
    }
}
