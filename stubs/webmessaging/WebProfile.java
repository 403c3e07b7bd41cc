// Stand-in for androidx.webkit (Profile, renamed) internal type WebProfile: only the members that SupportAdapter.java calls; not used by the app's jobs.
package webmessaging;

public interface WebProfile {
}
