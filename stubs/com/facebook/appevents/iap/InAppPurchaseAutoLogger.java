// Stand-in for Facebook SDK internal type InAppPurchaseAutoLogger: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.facebook.appevents.iap;

import android.content.Context;

import kotlin.jvm.internal.v_2;

public final class InAppPurchaseAutoLogger {
    public static void a(v_2 isFailure, InAppPurchaseUtils.BillingClientVersion version, Context context) {
    }
}
