package listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.ralriria.nextbus.controller.NotifyPushActivity;
import com.ralriria.nextbus.ui.notify.NotifyFragment;

/**
 * NotifyFragment's notice-link views (kinds 0 to 3): each opens the screen where the departments
 * whose notices are received are chosen.
 */
public final class NotifyLinkClickListener implements View.OnClickListener {
    public final NotifyFragment fragment;
    public final SharedPreferences prefs;
    public final int kind;

    public NotifyLinkClickListener(NotifyFragment fragment, SharedPreferences prefs, int kind) {
        this.fragment = fragment;
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), NotifyPushActivity.class));
    }
}
