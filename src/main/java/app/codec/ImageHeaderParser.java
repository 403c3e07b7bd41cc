/*
 * Describes image header inspection over either an InputStream or a ByteBuffer. Each operation
 * comes in both forms: type detection returns Glide's ImageType, and the header value and flag
 * queries also receive a BufferPool. Any method may throw IOException when reading the source
 * fails.
 */
package app.codec;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.buffer.BufferPool;

public interface ImageHeaderParser {

    ImageHeaderParser$ImageType getType(InputStream inputStream) throws IOException;

    ImageHeaderParser$ImageType getType(ByteBuffer byteBuffer) throws IOException;

    int getHeaderValue(InputStream inputStream, BufferPool bufferPool) throws IOException;

    boolean hasHeaderFlag(InputStream inputStream, BufferPool bufferPool) throws IOException;

    int getHeaderValue(ByteBuffer byteBuffer, BufferPool bufferPool) throws IOException;

    boolean hasHeaderFlag(ByteBuffer byteBuffer, BufferPool bufferPool) throws IOException;
}
