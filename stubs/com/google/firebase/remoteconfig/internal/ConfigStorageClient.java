// Stand-in for Firebase Remote Config internal type ConfigStorageClient: only the members that CallableDispatcher.java calls; not used by the app's jobs.
package com.google.firebase.remoteconfig.internal;

public final class ConfigStorageClient {
    /** The stored configuration, kept in memory; none until one is written. */
    public ConfigContainer container;

    public synchronized ConfigContainer read() {
        return container;
    }
}
