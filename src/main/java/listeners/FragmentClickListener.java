package listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.ui.notify.NotifyFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kinds 0 to 3 are NotifyFragment's route-link views (extra the entry "1" or "2" of eta_base_info):
 * they open its page. Kind 4 is SettingFragment's reload button: the update times are zeroed and
 * the app starts over, so the data is fetched again.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final SharedPreferences prefs;
    public final Object extra;
    public final int kind;

    public FragmentClickListener(Fragment fragment, SharedPreferences prefs, Object extra, int kind) {
        this.fragment = fragment;
        this.prefs = prefs;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 4) {
            prefs.edit().putLong("firebaseBusesUpdateTime", 0L).putLong("hrStaUpdateTime-9", 0L).apply();
            fragment.startActivity(new Intent(fragment.getActivity(), SplashActivity.class));
            fragment.requireActivity().finish();
            return;
        }
        JSONObject link = (JSONObject) extra;
        try {
            ((NotifyFragment) fragment).openInfoWeb(prefs, link.getString("base_url"), link.getString("name_tc"));
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
