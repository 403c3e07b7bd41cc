// Stand-in for androidx.credentials play-services (error delivery runnable, renamed) internal type SignInResultTask: only the members that MultiCallback.kt calls; not used by the app's jobs.
package credentialsignin;

import credentialerrors.CredentialRequestError;

public final class SignInResultTask implements Runnable {
    public final OneTapSignInController controller;
    public final CredentialRequestError error;
    public final int kind;

    public SignInResultTask(OneTapSignInController controller, CredentialRequestError error, int kind) {
        this.controller = controller;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
