// Stand-in for androidx.credentials (CredentialManagerCallback, renamed) internal type ConfigSource: only the members that CallbackRouter.kt calls; not used by the app's jobs.
package config;

public interface ConfigSource {
}
