// Stand-in for Firebase Realtime Database internal type TokenProvider: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.database.core;

public interface TokenProvider {
    interface TokenChangeListener {
    }
}
