// Stand-in for Firebase In-App Messaging (campaign proto, obfuscated) internal type e_2: only the members that e_2.java calls; not used by the app's jobs.
package a3;

public final class e_2 {
}
