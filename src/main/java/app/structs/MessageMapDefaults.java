/*
 * Holds one shared constant built from the STRING and MESSAGE field types and EntryValue's default
 * instance.
 */
package app.structs;

public abstract class MessageMapDefaults {
    public static final com.google.protobuf.f0_2 MESSAGE_ENTRY_DEFAULT =
            new com.google.protobuf.f0_2(
                    com.google.protobuf.S0_2.STRING, com.google.protobuf.S0_2.MESSAGE, EntryValue.getDefaultInstance());
}
