// Stand-in for protobuf-lite (obfuscated enum helper) internal type Y_2: only the members that ConcurrencyMode.java calls; not used by the app's jobs.
package com.google.protobuf;

public final class Y_2 {
    /** Fails the number lookup of an UNRECOGNIZED enum value. */
    public static void c() {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
}
