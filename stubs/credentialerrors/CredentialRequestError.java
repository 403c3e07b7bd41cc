// Stand-in for androidx.credentials (GetCredentialException, renamed) internal type CredentialRequestError: only the members that MultiCallback.kt calls; not used by the app's jobs.
package credentialerrors;

public class CredentialRequestError extends Exception {
    public CredentialRequestError(String message) {
        super(message);
    }
}
