// Stand-in for AdMob's com.google.android.gms.ads.rewarded.RewardItem (client not served).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
