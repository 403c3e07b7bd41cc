// Stand-in for protobuf-lite (MapEntryLite metadata, obfuscated) internal type f0_2: only the members that StringMapDefaults.java, MessageMapDefaults.java and ValueMapEntryHolder.java call; not used by the app's jobs.
package com.google.protobuf;

/** The key and value types of a map field's entries and the value an entry defaults to. */
public final class f0_2 {
    public final S0_2 keyType;
    public final S0_2 valueType;
    public final Object defaultValue;

    public f0_2(S0_2 keyType, S0_2 valueType, Object defaultValue) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }
}
