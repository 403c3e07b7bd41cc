// Stand-in for Firebase Realtime Database internal type AndroidAuthTokenProvider: only the members that SwitchRunnable.java and e_2.java call; not used by the app's jobs.
package com.google.firebase.database.android;

import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.InternalTokenResult;

public final class AndroidAuthTokenProvider {
    public static void c(TokenProvider.TokenChangeListener listener, InternalTokenResult result) {
    }

    public static void d(AndroidAuthTokenProvider provider, Provider authProvider) {
    }
}
