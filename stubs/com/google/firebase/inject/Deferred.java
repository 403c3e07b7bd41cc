// Stand-in for Firebase components internal type Deferred: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.inject;

public interface Deferred<T> {
    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }
}
