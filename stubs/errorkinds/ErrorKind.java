// Stand-in for androidx.credentials (FIDO2 DOM error kinds, renamed) internal type ErrorKind: only the members that ErrorCodeMap.java calls; not used by the app's jobs.
package errorkinds;

/** One kind of credential error, by its number. */
public final class ErrorKind {
    public final int kind;

    public ErrorKind(int kind) {
        this.kind = kind;
    }
}
