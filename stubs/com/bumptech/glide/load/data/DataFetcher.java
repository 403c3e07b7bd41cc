// Stand-in for Glide internal type DataFetcher: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package com.bumptech.glide.load.data;

public interface DataFetcher<T> {
}
