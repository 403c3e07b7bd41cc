// Stand-in for Firebase Crashlytics internal type CrashlyticsReportPersistence: only the members that SortComparator.java calls; not used by the app's jobs.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public final class CrashlyticsReportPersistence {
    public static int e(File first, File second) {
        return first.getName().compareTo(second.getName());
    }

    public static int f(File first, File second) {
        return second.getName().compareTo(first.getName());
    }
}
