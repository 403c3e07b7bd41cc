/*
 * Builder for ValueMessage with one setter per kind of content. Each setter calls copyOnWrite and
 * then the matching static ValueMessage setter on the builder's instance.
 */
package app.structs;

public final class ValueBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ValueBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void setStringValue(StringValueMessage value) {
        copyOnWrite();
        ValueMessage.setStringValue((ValueMessage) instance, value);
    }

    /**
     * The given builder is built at call time and the result is cast to J before it is stored. A
     * build result that is not a J throws ClassCastException.
     */
    public final void setListValue(com.google.protobuf.I_2 builder) {
        copyOnWrite();
        ValueMessage.setListValue((ValueMessage) instance, (com.google.protobuf.J) builder.build());
    }

    /**
     * The StructValueBuilder is built here, and the resulting StructValueMessage is what gets
     * stored.
     */
    public final void setStructValue(StructValueBuilder builder) {
        copyOnWrite();
        ValueMessage.setStructValue((ValueMessage) instance, (StructValueMessage) builder.build());
    }

    public final void setKindValue(ValueKind value) {
        copyOnWrite();
        ValueMessage.setKindValue((ValueMessage) instance, value);
    }

    public final void setNullValue(com.google.protobuf.C0_2 value) {
        copyOnWrite();
        ValueMessage.setNullValue((ValueMessage) instance, value);
    }

    public final void setBoolValue(com.google.protobuf.m_2 value) {
        copyOnWrite();
        ValueMessage.setBoolValue((ValueMessage) instance, value);
    }

    /**
     * The int is passed to ValueMessage.setNumberValue unchanged.
     */
    public final void setNumberValue(int i) {
        copyOnWrite();
        ValueMessage.setNumberValue((ValueMessage) instance, i);
    }
}
