/*
 * Builder that edits a FieldMap message: each setter calls copyOnWrite before delegating to a
 * FieldMap static mutator, and putField adds one named Value to the fields map.
 */
package app.structs;

import java.util.Objects;

public final class FieldMapBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setValue(Value value) {
        copyOnWrite();
        FieldMap.setValue((FieldMap) this.instance, value);
    }

    public final void putField(String str, Value value) {
        // A null key or value fails here, before any copy or map change.
        Objects.requireNonNull(str);
        Objects.requireNonNull(value);
        copyOnWrite();
        FieldMap.getMutableFieldsMap((FieldMap) this.instance).put(str, value);
    }

    public final void setName(String str) {
        copyOnWrite();
        FieldMap.setName((FieldMap) this.instance, str);
    }

    public FieldMapBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
