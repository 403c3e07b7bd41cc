/*
 * Reads text lines from a file stream through an 8192-byte buffer and returns each line without
 * its line end. readPos and bufEnd mark the unread bytes in buffer. readLine refills the buffer
 * when they meet and scans it for '\n'. If no '\n' is found, it copies what is left into a
 * LineBuffer and keeps reading until one appears. End of stream before a newline throws
 * EOFException. readLine and close both lock on the stream, and close sets buffer to null to mark
 * the reader closed.
 */
package app.text;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import app.io.LineBuffer;

public final class LineReader implements Closeable {
    private static final int BUFFER_SIZE = 8192;
    public final Charset charset;
    public byte[] buffer;
    public int bufEnd;
    public final FileInputStream stream;
    public int readPos;

    public LineReader(FileInputStream fileInputStream, Charset charset) {
        // throw null raises a NullPointerException for a null charset.
        if (charset == null)
            throw null;
        // Only the single charset in Encodings is accepted.
        if (!charset.equals(Encodings.SUPPORTED_CHARSET))
            throw new IllegalArgumentException("Unsupported encoding");
        stream = fileInputStream;
        this.charset = charset;
        buffer = new byte[BUFFER_SIZE];
    }

    public final String readLine() throws IOException
    {
        synchronized (stream) {

        if (buffer == null)
            throw new IOException("LineReader is closed");

        if (readPos >= bufEnd) {
            int read = stream.read(buffer, 0, buffer.length);
            if (read == -1)
                throw new EOFException();
            readPos = 0;
            bufEnd = read;
        }

        for (int i = readPos; i != bufEnd; i++) {
            if (buffer[i] == '\n') {
                int stringStart = readPos;
                // A '\r' just before the '\n' is dropped, so "ab\r\n" gives "ab". The i !=
                // stringStart check keeps an empty line from looking at the byte before readPos,
                // or at index -1.
                int stringEnd = i != stringStart && buffer[i - 1] == '\r' ? i - 1 : i;
                String line = new String(buffer, stringStart, stringEnd - stringStart, charset.name());
                readPos = i + 1;
                return line;
            }
        }

        // No line end in the buffer: collect the pieces until one is found
        LineBuffer lineBuffer = new LineBuffer(this, bufEnd - readPos + 80);

        do {

            lineBuffer.write(buffer, readPos, bufEnd - readPos);
            // The copied bytes are marked consumed before the read. If read throws, readPos >= -1
            // makes the next call refill instead of copying them again.
            bufEnd = -1;

            int read = stream.read(buffer, 0, buffer.length);
            if (read == -1)
                throw new EOFException();

            readPos = 0;
            bufEnd = read;

            for (int i = 0; i != bufEnd; i++) {
                if (buffer[i] == '\n') {
                    int stringStart = readPos;
                    if (i != stringStart)
                        lineBuffer.write(buffer, stringStart, i - stringStart);
                    readPos = i + 1;
                    return lineBuffer.toString();
                }
            }
        } while(true);

        }
    }

    @Override
    public final void close() throws IOException
    {
        synchronized (stream) {
            // A second close does nothing, and the null buffer makes any later readLine throw
            // IOException.
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }
}
