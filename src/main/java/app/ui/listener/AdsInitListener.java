/*
 * Completion listener for Mobile Ads SDK initialization. When initialization completes, it reads
 * SplashActivity.NONE into a local and returns, leaving the InitializationStatus unread.
 */
package app.ui.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ralriria.nextbus.controller.SplashActivity;

public final class AdsInitListener implements OnInitializationCompleteListener {
    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        int i = SplashActivity.NONE;
    }
}
