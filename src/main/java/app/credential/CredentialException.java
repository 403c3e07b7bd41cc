/*
 * Checked exception that only wraps a causing Throwable.
 */
package app.credential;

public final class CredentialException extends Exception {
    public CredentialException(Throwable th) {
        super(th);
    }
}
