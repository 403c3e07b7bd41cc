// Stand-in for Glide (AssetUriLoader.AssetFetcherFactory, renamed) internal type AssetFetcherBuilder: only the members that SupportAdapter.java calls; not used by the app's jobs.
package app.auth;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.d_2;

public interface AssetFetcherBuilder {
    d_2 buildFetcher(AssetManager assetManager, String path);
}
