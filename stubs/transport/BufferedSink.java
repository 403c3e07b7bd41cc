// Stand-in for gRPC OkHttp (FrameWriter, renamed) internal type BufferedSink: only the members that ChipHolder.kt calls; not used by the app's jobs.
package transport;

import java.io.IOException;

public interface BufferedSink {
    void flush() throws IOException;
}
