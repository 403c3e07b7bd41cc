// Stand-in for Glide (AssetUriLoader / ResourceLoader, renamed) internal type UriLoader: only the members that SupportAdapter.java calls; not used by the app's jobs.
package app.auth;

import android.content.res.AssetManager;
import android.content.res.Resources;

public class UriLoader implements Loader {
    public final Object source;
    public final Object delegate;

    public UriLoader(int kind, AssetManager assetManager, AssetFetcherBuilder factory) {
        this.source = assetManager;
        this.delegate = factory;
    }

    public UriLoader(Resources resources, Loader uriLoader) {
        this.source = resources;
        this.delegate = uriLoader;
    }
}
