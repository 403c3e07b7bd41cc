// Stand-in for androidx.credentials (GetCredentialRequest, obfuscated) internal type j: only the members that ResultCallback.kt calls; not used by the app's jobs.
package S;

import java.util.List;

public class j {
    public List a;
}
