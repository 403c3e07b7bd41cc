// Stand-in for Glide (DefaultImageHeaderParser.Reader.EndOfFileException, renamed) internal type EndOfStreamException: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.compat;

import java.io.IOException;

public class EndOfStreamException extends IOException {
    public EndOfStreamException() {
        super("Unexpectedly reached end of a file");
    }
}
