package app.structs;

public final class ReadOnlyOptions extends com.google.protobuf.GeneratedMessageLite implements com.google.protobuf.MessageLiteOrBuilder {
    public static final int READ_TIME_FIELD_NUMBER = 2;
    private Object consistencySelector_;
    private int consistencySelectorCase_ = 0;
    private static final ReadOnlyOptions DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser PARSER;

    static {
        ReadOnlyOptions readOnlyOptions = new ReadOnlyOptions();
        DEFAULT_INSTANCE = readOnlyOptions;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(ReadOnlyOptions.class, readOnlyOptions);
    }

    @Override
    public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
        int ordinal = method.ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal != 6) {
                                throw null;
                            }
                            com.google.protobuf.Parser parser = PARSER;
                            if (parser == null) {
                                synchronized (ReadOnlyOptions.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                            }
                            return parser;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ReadOnlyOptionsBuilder(DEFAULT_INSTANCE);
                }
                return new ReadOnlyOptions();
            }
            return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0001\u0000\u0002\u0002\u0001\u0000\u0000\u0000\u0002<\u0000", new Object[]{"consistencySelector_", "consistencySelectorCase_", com.google.protobuf.C0_2.class});
        }
        return (byte) 1;
    }
}
