// Stand-in for Facebook SDK internal type InAppPurchaseUtils: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.facebook.appevents.iap;

public final class InAppPurchaseUtils {
    public enum BillingClientVersion {
    }
}
