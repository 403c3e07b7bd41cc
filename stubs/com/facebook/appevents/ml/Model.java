// Stand-in for Facebook SDK internal type Model: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.facebook.appevents.ml;

public final class Model {
}
