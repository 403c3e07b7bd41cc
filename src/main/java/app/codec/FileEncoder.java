/*
 * Writes an object to a file under given Options, returning success.
 */
package app.codec;

import java.io.File;

public interface FileEncoder {
    boolean encode(Object obj, File file, Options options);
}
