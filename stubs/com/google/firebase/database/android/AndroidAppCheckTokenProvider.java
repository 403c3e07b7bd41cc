// Stand-in for Firebase Realtime Database internal type AndroidAppCheckTokenProvider: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.database.android;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.database.core.TokenProvider;

public final class AndroidAppCheckTokenProvider {
    public static void f(TokenProvider.TokenChangeListener listener, AppCheckTokenResult result) {
    }
}
