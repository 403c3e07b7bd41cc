/*
 * Builder for TransactionOptions whose one setter marks the message optimistic, calling
 * copyOnWrite before delegating to TransactionOptions.setOptimistic.
 */
package app.structs;

public final class OptimisticOptionsBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setOptimistic() {
        copyOnWrite();
        TransactionOptions.setOptimistic((TransactionOptions) this.instance);
    }

    public OptimisticOptionsBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
