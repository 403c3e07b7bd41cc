// Stand-in for Glide (UrlLoader, renamed) internal type UrlLoader: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.core;

import app.auth.Loader;

public class UrlLoader implements Loader {
    public final Object concreteLoader;

    public UrlLoader(Object concreteLoader) {
        this.concreteLoader = concreteLoader;
    }
}
