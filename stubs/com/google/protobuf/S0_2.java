// Stand-in for protobuf-lite (WireFormat.FieldType, obfuscated) internal type S0_2: only the constants that StringMapDefaults.java, MessageMapDefaults.java and ValueMapEntryHolder.java use; not used by the app's jobs.
package com.google.protobuf;

public enum S0_2 {
    STRING,
    MESSAGE
}
