/*
 * Runnable that performs one of three MainActivity actions, chosen by an int code fixed at
 * construction. Code 0 logs and shows a toast about an unsupported credential type. Code 1
 * finishes the activity. Any other code clears the activity's pending flag.
 */
package app.ui.listener;

import android.util.Log;
import android.widget.Toast;

import com.ralriria.nextbus.controller.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                boolean z = MainActivity.linkAccount;
                mainActivity.getClass();
                Log.w("MainActivity", "不支援的憑證類型");
                Toast.makeText(mainActivity, "不支援的憑證類型", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                boolean z2 = MainActivity.linkAccount;
                mainActivity.finish();
                return;
            default:
                // Every value outside 0 and 1 lands here, so an unexpected code silently resets
                // pending.
                mainActivity.pending = false;
                return;
        }
    }
}
