/*
 * Runnable that performs one of two SplashActivity actions, chosen by an int code. Code 0 ends the
 * splash screen, opening MainActivity unless the activity is in login-only mode. Any other code
 * dismisses the loading dialog, then logs and shows a toast about an unsupported credential type.
 */
package app.ui.listener;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.SplashActivity;

public final class SplashTask implements Runnable {
    public final int action;
    public final SplashActivity activity;

    public SplashTask(SplashActivity splashActivity, int i) {
        this.action = i;
        this.activity = splashActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplashActivity splashActivity = this.activity;
        switch (this.action) {
            case 0:
                // When loginOnly is set, no MainActivity is started and the splash activity just
                // finishes.
                if (!splashActivity.loginOnly) {
                    splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
                }
                splashActivity.finish();
                return;
            default:
                int i = SplashActivity.NONE;
                splashActivity.dismissLoadingDialog();
                Log.w("SplashActivity", "不支援的憑證類型");
                Toast.makeText(splashActivity, "不支援的憑證類型", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
