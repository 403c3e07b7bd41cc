// Stand-in for Firebase Firestore internal type FieldFilter: only the members that SortComparator.java calls; not used by the app's jobs.
package com.google.firebase.firestore.core;

public class FieldFilter {
}
