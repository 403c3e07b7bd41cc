// Stand-in for Firebase Firestore internal type Transaction: only the members that e_2.java and MultiCallback.kt call; not used by the app's jobs.
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.Task;

public final class Transaction {
    public static Task a(Transaction transaction, Task task) {
        return task;
    }
}
