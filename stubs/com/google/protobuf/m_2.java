// Stand-in for protobuf-lite (ByteString, obfuscated) internal type m_2: only the members that TransactionOptions.java uses; not used by the app's jobs.
package com.google.protobuf;

public final class m_2 {
    /** The empty byte string. */
    public static final m_2 b = new m_2();

    private m_2() {
    }
}
