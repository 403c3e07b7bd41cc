/*
 * Builder for ReadWriteOptions that stores a TransactionOptions as its read-write setting, calling
 * copyOnWrite before delegating to the static setter on ReadWriteOptions.
 */
package app.structs;

public final class ReadWriteOptionsBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setReadWrite(TransactionOptions transactionOptions) {
        copyOnWrite();
        ReadWriteOptions.setReadWrite((ReadWriteOptions) this.instance, transactionOptions);
    }

    public ReadWriteOptionsBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
