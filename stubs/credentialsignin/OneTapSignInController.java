// Stand-in for androidx.credentials play-services (BeginSignIn controller, renamed) internal type OneTapSignInController: only the members that MultiCallback.kt calls; not used by the app's jobs.
package credentialsignin;

import java.util.concurrent.Executor;

public class OneTapSignInController {
    public Executor executor;

    public Executor getExecutor() {
        return executor;
    }
}
