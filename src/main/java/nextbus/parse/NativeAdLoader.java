/*
 * Serves two roles that depend on what the holder is. As an index callback, the holder is a
 * BusEtaHelper, and selections step a shared retry counter in AppUtils. Past a threshold it shows
 * a retry message and lowers the counter again. As a native ad listener, the holder is a
 * TemplateView that receives the loaded ad.
 */
package nextbus.parse;

import android.app.Activity;
import android.widget.Toast;

import adtemplate.AdTemplateStyle;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import app.belvario.BusEtaHelper;
import app.callback.IndexCallback;
import app.util2.AppUtils;
import com.ralriria.nextbus.R;

public final class NativeAdLoader implements NativeAd.OnNativeAdLoadedListener, IndexCallback {
    public final Object holder;

    public NativeAdLoader(Object obj) {
        this.holder = obj;
    }

    @Override // app.callback.IndexCallback
    public void onIndexSelected(int pos) {
        BusEtaHelper busEtaHelper = (BusEtaHelper) this.holder;
        busEtaHelper.getClass();
        // With retryCount at 2, selecting index 11 shows the message and resets the count to 1,
        // while selecting index 5 raises it to 3.
        if (pos > 10 && AppUtils.retryCount >= 2) {
            Activity activity = (Activity) busEtaHelper.host;
            if (activity != null) {
                // The toast is skipped when the helper has no host activity, but the counter is
                // still reset.
                Toast.makeText(activity, activity.getResources().getString(R.string.ad_retry), Toast.LENGTH_SHORT).show();
            }
            ((BannerAdLoader) busEtaHelper.callback).getClass();
            // The count resets to 1, not 0, so one more low selection brings it back to the
            // threshold of 2.
            AppUtils.retryCount = 1;
            return;
        }
        AppUtils.retryCount++;
    }

    @Override // com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
    public void onNativeAdLoaded(NativeAd n) {
        // Default styles are applied before the ad is attached to the template.
        AdTemplateStyle style = new AdTemplateStyle();
        TemplateView templateView = (TemplateView) this.holder;
        templateView.setStyles(style);
        templateView.setNativeAd(n);
    }
}
