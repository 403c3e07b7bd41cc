// Stand-in for Firebase Firestore internal type Util: only the members that SortComparator.java calls; not used by the app's jobs.
package com.google.firebase.firestore.util;

public final class Util {
    public static int a(Comparable first, Comparable second) {
        return first.compareTo(second);
    }
}
