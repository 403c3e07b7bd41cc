/*
 * Despite its name, this builder edits a Metric message, setting its name and MetricValue, each
 * time calling copyOnWrite before forwarding to Metric's static setters.
 */
package app.structs;

public final class StringValueBuilder2 extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public final void setName(String str) {
        copyOnWrite();
        Metric.setName((Metric) this.instance, str);
    }

    public final void setValue(MetricValue value) {
        copyOnWrite();
        Metric.setValue((Metric) this.instance, value);
    }

    public StringValueBuilder2(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
