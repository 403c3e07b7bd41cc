// Stand-in for Facebook SDK internal type FetchedAppSettings: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.facebook.internal;

public final class FetchedAppSettings {
}
