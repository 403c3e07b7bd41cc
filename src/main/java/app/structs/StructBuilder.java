/*
 * Builder for StructData. Each method calls copyOnWrite first and then a static StructData helper
 * on the cast instance.
 */
package app.structs;

import java.util.Objects;

public final class StructBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public StructBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void setValue(EntryValue value) {
        copyOnWrite();
        StructData.setValue((StructData) instance, value);
    }

    /**
     * Both arguments are null-checked before copyOnWrite, so a null key or value throws
     * NullPointerException before any copy is made. A key already present has its value replaced.
     */
    public final void putField(String key, EntryValue value) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        copyOnWrite();
        StructData.getMutableFieldsMap((StructData) instance).put(key, value);
    }

    public final void setKey(String key) {
        copyOnWrite();
        StructData.setKey((StructData) instance, key);
    }
}
