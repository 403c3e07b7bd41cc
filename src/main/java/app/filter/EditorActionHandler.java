/*
 * Forwards the keyboard's action key from a search box to a search on the home screen or the stop
 * screen, picking the screen by the type given at construction. Only the GO action starts a
 * search. Both branches return false, so the event is never reported as consumed.
 */
package app.filter;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralriria.nextbus.ui.home.HomeFragment;
import com.ralriria.nextbus.ui.stop.StopFragment;

public final class EditorActionHandler implements TextView.OnEditorActionListener {

    // 0: search box of the home screen, anything else: search box of the stop screen
    public final int type;
    public final Fragment f;
    public final View v;


    public EditorActionHandler(final Fragment fr, final View vi, int type) {
        this.type = type;
        this.f = fr;
        this.v = vi;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (type) {
            case 0:
                HomeFragment h = (HomeFragment) f;
                // 2 is EditorInfo.IME_ACTION_GO
                if (actionId == 2) {
                    h.onSearch(h.searchEdit, v);
                }
                return false;
            default:
                StopFragment s = (StopFragment) f;
                if (actionId == 2) {
                    // The stop screen treats the stored view itself as its search box. The home
                    // branch instead passes its own searchEdit and uses the stored view as the
                    // second argument.
                    s.onSearch((EditText) v, s.rootView);
                }
                return false;
        }
    }
}
