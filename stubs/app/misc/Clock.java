// Stand-in for Glide (Option's empty CacheKeyUpdater, a kind of an obfuscated switch-on-kind class, renamed) internal type Clock: only the members that Option.java calls; not used by the app's jobs.
package app.misc;

import java.security.MessageDigest;

import app.codec.KeyUpdater;

public final class Clock implements KeyUpdater {
    public final int kind;

    public Clock(int kind) {
        this.kind = kind;
    }

    /** Kind 19, the only one constructed, is the empty updater: it adds nothing to the digest. */
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }
}
