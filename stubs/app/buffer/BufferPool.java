// Stand-in for Glide (ArrayPool, renamed) internal type BufferPool: only what ImageHeaderParser.java uses (the type); not used by the app's jobs.
package app.buffer;

public interface BufferPool {
}
