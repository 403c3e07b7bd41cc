/*
 * Builder for ListValueMessage: each setter calls copyOnWrite so that edits go to the builder's
 * own instance, then passes the value to a static ListValueMessage setter.
 */
package app.structs;

public final class ListValueBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public ListValueBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void setFieldValue(StructField value) {
        copyOnWrite();
        ListValueMessage.setFieldValue((ListValueMessage) instance, value);
    }

    public final void setListValue(ListItem value) {
        copyOnWrite();
        ListValueMessage.setListValue((ListValueMessage) instance, value);
    }
}
