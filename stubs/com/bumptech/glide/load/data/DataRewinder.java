// Stand-in for Glide internal type DataRewinder: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package com.bumptech.glide.load.data;

public interface DataRewinder<T> {
    T rewindAndGet();

    void cleanup();
}
