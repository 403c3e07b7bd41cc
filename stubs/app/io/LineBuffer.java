// Stand-in for Glide (DiskLruCache StrictLineReader's line buffer, renamed) internal type LineBuffer: only the members that LineReader.java calls; not used by the app's jobs.
package app.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import app.text.LineReader;

/** Collects the pieces of one long line; the text drops a final '\r'. */
public final class LineBuffer extends ByteArrayOutputStream {
    private final Charset charset;

    public LineBuffer(LineReader reader, int size) {
        super(size);
        this.charset = reader.charset;
    }

    @Override
    public synchronized String toString() {
        int length = count > 0 && buf[count - 1] == '\r' ? count - 1 : count;
        return new String(buf, 0, length, charset);
    }
}
