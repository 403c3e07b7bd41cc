// Stand-in for Glide (Key, renamed) internal type CacheKey: only the members that Options.java and ResourceTransformation.java use; not used by the app's jobs.
package app.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public interface CacheKey {
    Charset CHARSET = StandardCharsets.UTF_8;

    void updateDiskCacheKey(MessageDigest messageDigest);
}
