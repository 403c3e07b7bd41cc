/*
 * Feeds an option's key bytes and value into a MessageDigest.
 */
package app.codec;

import java.security.MessageDigest;

public interface KeyUpdater {
    void update(byte[] bArr, Object obj, MessageDigest messageDigest);
}
