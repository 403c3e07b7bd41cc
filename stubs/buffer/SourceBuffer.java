// Stand-in for Okio (Buffer, renamed) internal type SourceBuffer: only the members that ChipHolder.kt calls; not used by the app's jobs.
package buffer;

public class SourceBuffer {
    public long size;

    public void write(SourceBuffer source, int byteCount) {
    }
}
