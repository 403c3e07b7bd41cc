package app.structs;

public final class StructMessage extends com.google.protobuf.GeneratedMessageLite implements com.google.protobuf.MessageLiteOrBuilder {
    public static final int FIELDS_FIELD_NUMBER = 2;
    private static final StructMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser PARSER;
    private com.google.protobuf.Internal.ProtobufList fields_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();

    static {
        StructMessage prototype = new StructMessage();
        DEFAULT_INSTANCE = prototype;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(StructMessage.class, prototype);
    }

    // Cases follow the ordinals of MethodToInvoke; any other ordinal throws.
    @Override
    public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke op, Object arg0, Object arg1) {
        switch (op.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                return com.google.protobuf.GeneratedMessageLite.newMessageInfo(
                        DEFAULT_INSTANCE,
                        "\u0000\u0001\u0000\u0000\u0002\u0002\u0001\u0000\u0001\u0000\u0002\u001b",
                        new Object[]{"fields_", StructField.class});
            case 3:
                return new StructMessage();
            case 4:
                return new StructMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                com.google.protobuf.Parser parser = PARSER;
                if (parser == null) {
                    synchronized (StructMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw null;
    }

}
