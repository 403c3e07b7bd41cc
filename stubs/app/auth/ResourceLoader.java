// Stand-in for Glide (AssetUriLoader, renamed) internal type ResourceLoader: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.auth;

import android.content.res.AssetManager;

public class ResourceLoader implements Loader {
    public final int kind;
    public final AssetManager assetManager;
    public final Tracker factory;

    public ResourceLoader(int kind, AssetManager assetManager, Tracker factory) {
        this.kind = kind;
        this.assetManager = assetManager;
        this.factory = factory;
    }
}
