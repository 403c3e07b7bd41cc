// Stand-in for androidx.credentials (CredentialManagerCallback, obfuscated) internal type c_2: only the members that ResultCallback.kt calls; not used by the app's jobs.
package S;

public interface c_2 {
}
