// Stand-in for AdMob's com.google.android.gms.ads.initialization.InitializationStatus (client not served).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
