/*
 * Concurrency modes as protobuf lite enum constants, each holding its wire number; UNRECOGNIZED
 * holds -1.
 */
package app.structs;

public enum ConcurrencyMode implements com.google.protobuf.Internal.EnumLite {
    CONCURRENCY_MODE_UNSPECIFIED(0),
    OPTIMISTIC(1),
    PESSIMISTIC(2),
    UNRECOGNIZED(-1);

    public final int value;

    ConcurrencyMode(int i) {
        this.value = i;
    }

    @Override
    public final int getNumber() {
        // UNRECOGNIZED has no valid number, so that path never returns normally.
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        com.google.protobuf.Y_2.c();
        throw null;
    }
}
