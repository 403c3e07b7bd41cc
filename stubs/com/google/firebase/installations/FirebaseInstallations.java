// Stand-in for Firebase Installations type FirebaseInstallations: only the members that CallableDispatcher.java calls; not used by the app's jobs.
package com.google.firebase.installations;

public final class FirebaseInstallations {
    /** This app instance's installation id; none until one is made. */
    public String id;

    /** The body of delete: forgets the installation id. */
    public static Object a(FirebaseInstallations installations) {
        synchronized (installations) {
            installations.id = null;
        }
        return null;
    }
}
