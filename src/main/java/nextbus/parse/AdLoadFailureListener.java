/*
 * Ad listener whose load-failure callback has an empty body, so a failed ad load leads to no
 * action here.
 */
package nextbus.parse;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdLoadFailureListener extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
    }
}
