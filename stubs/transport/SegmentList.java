// Stand-in for gRPC OkHttp (OutboundFlowController transport, renamed) internal type SegmentList: only the members that ChipHolder.kt calls; not used by the app's jobs.
package transport;

public class SegmentList {
    public SegmentBuffer[] activeSlots() {
        return new SegmentBuffer[0];
    }
}
