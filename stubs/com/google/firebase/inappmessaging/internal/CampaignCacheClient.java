// Stand-in for Firebase In-App Messaging internal type CampaignCacheClient: only the members that CallableDispatcher.java calls; not used by the app's jobs.
package com.google.firebase.inappmessaging.internal;

public final class CampaignCacheClient {
    /** The campaigns response held in memory; none until one is fetched. */
    public Object cachedResponse;

    /** The body of the cache's get: the response held in memory. */
    public static Object a(CampaignCacheClient client) {
        return client.cachedResponse;
    }
}
