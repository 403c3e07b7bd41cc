// Stand-in for Firebase In-App Messaging (FetchEligibleCampaignsResponse, obfuscated) internal type j: only the members that e_2.java and ResultCallback.kt call; not used by the app's jobs.
package b3;

public final class j {
}
