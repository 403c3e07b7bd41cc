/*
 * Holds one shared constant built from two STRING field types and an empty-string default.
 */
package app.structs;

public abstract class StringMapDefaults {
    public static final com.google.protobuf.f0_2 STRING_ENTRY_DEFAULT =
            new com.google.protobuf.f0_2(
                    com.google.protobuf.S0_2.STRING, com.google.protobuf.S0_2.STRING, "");
}
