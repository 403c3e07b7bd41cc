// Stand-in for Glide (ModelLoaderFactory, renamed) internal type Slot: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.auth;

public interface Slot {
    Loader createFetcher(LoaderRegistry registry);
}
