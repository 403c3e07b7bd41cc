// Stand-in for gRPC OkHttp (OutboundFlowController.StreamState, renamed) internal type SegmentBuffer: only the members that ChipHolder.kt calls; not used by the app's jobs.
package transport;

import androidx.work.n_2;

import app.filter2.ChipHolder;
import buffer.SourceBuffer;

public class SegmentBuffer {
    public final ChipHolder controller;
    public final int streamId;
    public int window;
    public final Object stream;
    public final SourceBuffer pendingBuffer = new SourceBuffer();
    public boolean pendingEndOfStream;
    public int allocated;

    public SegmentBuffer(ChipHolder controller, int streamId, int window, Object stream) {
        this.controller = controller;
        this.streamId = streamId;
        this.window = window;
        this.stream = stream;
    }

    public void write(int bytes, SourceBuffer source, boolean endOfStream) {
    }

    public void writeBytes(int bytes, n_2 writeStatus) {
    }

    public int incrementWindow(int delta) {
        window += delta;
        return window;
    }
}
