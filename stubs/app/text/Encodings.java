// Stand-in for Glide (DiskLruCache Util, renamed) internal type Encodings: only the members that LineReader.java uses; not used by the app's jobs.
package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Encodings {
    /** The one charset LineReader decodes. */
    public static final Charset SUPPORTED_CHARSET = StandardCharsets.US_ASCII;
}
