/*
 * Builder for StringValueMessage: its one setter calls copyOnWrite so the builder owns its
 * instance, then stores the string through StringValueMessage's static setter.
 */
package app.structs;

public final class StringValueBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public StringValueBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void setStringValue(String stringValue) {
        copyOnWrite();
        StringValueMessage.setStringValue((StringValueMessage) instance, stringValue);
    }
}
