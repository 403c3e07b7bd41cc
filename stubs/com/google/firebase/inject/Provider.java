// Stand-in for Firebase components internal type Provider: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
