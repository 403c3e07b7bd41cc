// Stand-in for Glide (AssetUriLoader.AssetFetcherFactory, renamed) internal type Tracker: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.auth;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;

public interface Tracker {
    DataFetcher<?> openAssetFetcher(AssetManager assetManager, String path);
}
