package app.structs;

public final class TransactionOptions extends com.google.protobuf.GeneratedMessageLite implements com.google.protobuf.MessageLiteOrBuilder {
    public static final int CONCURRENCY_MODE_FIELD_NUMBER = 2;
    private static final TransactionOptions DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser PARSER = null;
    public static final int RETRY_TRANSACTION_FIELD_NUMBER = 1;
    private int concurrencyMode_;
    private com.google.protobuf.m_2 retryTransaction_ = com.google.protobuf.m_2.b;

    static {
        TransactionOptions transactionOptions = new TransactionOptions();
        DEFAULT_INSTANCE = transactionOptions;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(TransactionOptions.class, transactionOptions);
    }

    public static void setOptimistic(TransactionOptions transactionOptions) {
        ConcurrencyMode concurrencyMode = ConcurrencyMode.OPTIMISTIC;
        transactionOptions.concurrencyMode_ = concurrencyMode.getNumber();
    }

    public static OptimisticOptionsBuilder newBuilder() {
        return (OptimisticOptionsBuilder) DEFAULT_INSTANCE.createBuilder();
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
                                synchronized (TransactionOptions.class) {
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
                    return new OptimisticOptionsBuilder(DEFAULT_INSTANCE);
                }
                return new TransactionOptions();
            }
            return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\n\u0002\f", new Object[]{"retryTransaction_", "concurrencyMode_"});
        }
        return (byte) 1;
    }
}
