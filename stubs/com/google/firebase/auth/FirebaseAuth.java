// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth client; the backend can't be
// had here). A plain local sign-in: anonymous sign-in makes a new local user; credential sign-in
// gives the user already holding that credential (same provider and token) or a new one holding
// it. The current user changes when the returned Task completes on the main looper.
// Stand-in hook: resetForTesting() signs out and forgets every user (Robolectric runs many tests
// in one JVM).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.standin.MainLooperTasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Stand-in hook for tests: signs out and forgets every user. */
    public static void resetForTesting() {
        FirebaseAuth auth = getInstance();
        synchronized (auth) {
            auth.accounts.clear();
            auth.currentUser = null;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = new FirebaseUser(this);
        return MainLooperTasks.succeed(() -> setCurrentUser(user), () -> user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser known = accountOf(credential);
        FirebaseUser user = known != null ? known : new FirebaseUser(this);
        return MainLooperTasks.succeed(() -> {
            if (known == null) {
                link(user, credential);
            }
            setCurrentUser(user);
        }, () -> user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private synchronized void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }

    synchronized FirebaseUser accountOf(AuthCredential credential) {
        return accounts.get(credential.accountKey());
    }

    synchronized void link(FirebaseUser user, AuthCredential credential) {
        unlink(user, credential.getProvider());
        accounts.put(credential.accountKey(), user);
        user.providerData.add(user.new ProviderEntry(credential.getProvider(), credential.accountKey()));
    }

    synchronized void unlink(FirebaseUser user, String provider) {
        for (FirebaseUser.ProviderEntry entry : user.providerData) {
            if (entry.getProviderId().equals(provider)) {
                accounts.remove(entry.accountKey);
            }
        }
        user.providerData.removeIf(entry -> entry.getProviderId().equals(provider));
    }

    synchronized void remove(FirebaseUser user) {
        accounts.values().removeIf(owner -> owner == user);
        if (currentUser == user) {
            currentUser = null;
        }
    }
}
