// Stand-in for Firebase Firestore internal type Mutation: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.firestore.model.mutation;

public abstract class Mutation {
}
