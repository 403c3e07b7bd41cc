// Stand-in for AdMob's com.google.android.gms.ads.nativead.NativeAd (client not served). No native
// ad is ever loaded here.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
