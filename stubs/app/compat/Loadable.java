// Stand-in for Glide (DefaultImageHeaderParser.Reader, renamed) internal type Loadable: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.compat;

import java.io.IOException;

public interface Loadable {
    long skip(long count) throws IOException;

    int readFully(int length, byte[] buffer) throws IOException;

    short readByte() throws IOException;

    int readUInt16() throws IOException;
}
