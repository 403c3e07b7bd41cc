/*
 * Holds a single static built from STRING, MESSAGE and Value's default instance.
 */
package app.structs;

public abstract class ValueMapEntryHolder {
    public static final com.google.protobuf.f0_2 valueMapEntry = new com.google.protobuf.f0_2(com.google.protobuf.S0_2.STRING, com.google.protobuf.S0_2.MESSAGE, Value.getDefaultInstance());
}
