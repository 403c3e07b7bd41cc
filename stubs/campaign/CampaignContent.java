// Stand-in for Firebase In-App Messaging (campaign proto, renamed) internal type CampaignContent: only the members that SortComparator.java calls; not used by the app's jobs.
package campaign;

public final class CampaignContent {
}
