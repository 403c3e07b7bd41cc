// Stand-in for androidx.credentials (CredentialOption, obfuscated) internal type a_2: only the members that ResultCallback.kt calls; not used by the app's jobs.
package u2;

public class a_2 {
}
