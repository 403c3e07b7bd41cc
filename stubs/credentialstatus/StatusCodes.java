// Stand-in for androidx.credentials play-services (status code sets, renamed) internal type StatusCodes: only the members that MultiCallback.kt calls; not used by the app's jobs.
package credentialstatus;

import java.util.Collections;
import java.util.Set;

public final class StatusCodes {
    public static final Set<Integer> interruptedCodes = Collections.emptySet();
}
