// Stand-in for Firebase Firestore internal type FirestoreClient: only the members that SwitchRunnable.java, DispatchRunnable.kt and CallbackRouter.kt call; not used by the app's jobs.
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.PipelineResultObserver;
import com.google.firebase.firestore.auth.User;
import com.google.firebase.firestore.bundle.BundleReader;
import com.google.firebase.firestore.util.AsyncQueue;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.structs.PipelineRequest;

/**
 * Every method has an empty body, so it ignores its arguments and never completes a
 * TaskCompletionSource passed in.
 */
public final class FirestoreClient {
    public static void a(FirestoreClient client, AtomicBoolean initialized, TaskCompletionSource firstUser, AsyncQueue queue, User user) {
    }

    public static void d(FirestoreClient client, List mutations, TaskCompletionSource source) {
    }

    public static void h(FirestoreClient client, BundleReader reader, LoadBundleTask task) {
    }

    public static void l(FirestoreClient client, PipelineRequest request, PipelineResultObserver observer) {
    }

    public static void m(FirestoreClient client, String name, TaskCompletionSource source) {
    }

    public static void o(FirestoreClient client, TaskCompletionSource source) {
    }

    public static void s(List queries, FirestoreClient client) {
    }

    public static void v(FirestoreClient client, User user) {
    }
}
