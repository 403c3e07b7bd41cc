/*
 * Decodes a source into a Resource at a target size, with handles() as a pre-check.
 */
package app.codec;

import java.io.IOException;

import app.engine.Resource;

public interface ResourceDecoder {
    Resource decode(Object obj, int i, int i2, Options options) throws IOException;

    boolean handles(Object obj, Options options) throws IOException;
}
