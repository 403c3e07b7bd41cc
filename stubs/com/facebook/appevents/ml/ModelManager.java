// Stand-in for Facebook SDK internal type ModelManager: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.facebook.appevents.ml;

import java.io.File;

public final class ModelManager {
    public static final class TaskHandler {
        public static final class Companion {
            public static void a(TaskHandler handler, Model model, File file) {
            }
        }
    }
}
