/*
 * A cache-key-capable transform from one Resource to another at given dimensions.
 */
package app.codec;

import android.content.Context;

import app.engine.Resource;

public interface ResourceTransformation extends CacheKey {
    Resource transform(Context context, Resource resource, int i, int i2);
}
