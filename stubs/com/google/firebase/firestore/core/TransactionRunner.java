// Stand-in for Firebase Firestore internal type TransactionRunner: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.Task;

public final class TransactionRunner {
    public static void a(TransactionRunner runner, Transaction transaction, Task task) {
    }

    public static void c(TransactionRunner runner, Task userTask, Task task) {
    }
}
