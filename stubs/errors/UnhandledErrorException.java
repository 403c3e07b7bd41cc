// Stand-in for RxJava (OnErrorNotImplementedException, renamed) internal type UnhandledErrorException: only the members that AtomicDisposable.java calls; not used by the app's jobs.
package errors;

public final class UnhandledErrorException extends IllegalStateException {
    public UnhandledErrorException(Throwable cause) {
        super("The exception was not handled due to missing onError handler in the subscribe() method call.", cause);
    }
}
