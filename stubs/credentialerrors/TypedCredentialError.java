// Stand-in for androidx.credentials (typed GetCredentialException, renamed) internal type TypedCredentialError: only the members that MultiCallback.kt calls; not used by the app's jobs.
package credentialerrors;

public class TypedCredentialError extends CredentialRequestError {
    public final int type;

    public TypedCredentialError(int type, String message) {
        super(message);
        this.type = type;
    }
}
