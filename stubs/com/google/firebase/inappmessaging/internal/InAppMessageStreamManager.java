// Stand-in for Firebase In-App Messaging internal type InAppMessageStreamManager: only the members that e_2.java, ResultCallback.kt and SortComparator.java call; not used by the app's jobs.
package com.google.firebase.inappmessaging.internal;

import campaign.CampaignContent;

public class InAppMessageStreamManager {
    public static Object F(InAppMessageStreamManager manager, String event, i_2 campaignCacheClient, m_2 impressionStorageClient, Object limiter, b3.j response) {
        return null;
    }

    public static boolean j(String event, a3.e_2 campaign) {
        return false;
    }

    public static int u(CampaignContent first, CampaignContent second) {
        return 0;
    }
}
