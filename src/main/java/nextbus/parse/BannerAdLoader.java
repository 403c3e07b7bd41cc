/*
 * Requests a banner ad for the adView found inside a given view. The stored context is only
 * checked for null, and the activity is the context the rest of the method uses, so both must be
 * non-null before anything happens. The view is searched by its layout id, and nothing is loaded
 * when the view or that child is missing.
 */
package nextbus.parse;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralriria.nextbus.R;

public final class BannerAdLoader {
    public final Context context;
    public final FragmentActivity fragment;

    public BannerAdLoader(FragmentActivity activity, Context context) {
        this.fragment = activity;
        this.context = context;
    }

    public final void loadBannerAd(View view) {
        // A null context or activity stops the load before the view is searched.
        if (this.context != null) {
            Context context = this.fragment;
            if (context != null && view != null) {
                AdView adView = (AdView) view.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                // The request is built before this check but is used only when the layout contains
                // the adView child.
                if (adView != null) {
                    adView.loadAd(adRequest);
                    adView = new AdView(context);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(context.getResources().getString(R.string.banner_ad_unit_id));
                }
            }
        }
    }
}
