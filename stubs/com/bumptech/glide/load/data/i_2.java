// Stand-in for Glide (AssetPathFetcher, obfuscated) internal type i_2: only the members that SupportAdapter.java and TypedWrapper.kt call; not used by the app's jobs.
package com.bumptech.glide.load.data;

import android.content.res.AssetManager;

public class i_2 implements d_2, DataFetcher<Object> {
    public final AssetManager assetManager;
    public final String path;
    public final int kind;

    public i_2(AssetManager assetManager, String path, int kind) {
        this.assetManager = assetManager;
        this.path = path;
        this.kind = kind;
    }
}
