// Stand-in for protobuf-lite (Timestamp message, obfuscated) internal type C0_2: only what ReadOnlyOptions.java uses (the type); not used by the app's jobs.
package com.google.protobuf;

public final class C0_2 {
}
