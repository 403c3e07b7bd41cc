// Stand-in for androidx.credentials (NoCredentialException, renamed) internal type NoCredentialsError: only the members that MultiCallback.kt calls; not used by the app's jobs.
package credentialerrors;

public class NoCredentialsError extends CredentialRequestError {
    public NoCredentialsError(String message) {
        super(message);
    }
}
