/*
 * Builder for a ReadWriteFlags message with an enabled flag and a timestamp; each setter calls
 * copyOnWrite first, then forwards to the matching ReadWriteFlags static setter.
 */
package app.structs;

public final class ReadWriteFlagsBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setEnabled(boolean z) {
        copyOnWrite();
        ReadWriteFlags.setEnabled((ReadWriteFlags) this.instance, z);
    }

    public final void setTimestamp(com.google.protobuf.C0_2 timestamp) {
        copyOnWrite();
        ReadWriteFlags.setTimestamp((ReadWriteFlags) this.instance, timestamp);
    }

    public ReadWriteFlagsBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
