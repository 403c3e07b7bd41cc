/*
 * Decides whether to show a permission rationale, choosing how to ask by Android version.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;

public abstract class PermissionHelper extends ContextCompat {
    public static boolean shouldShowPermissionRationale(Activity activity, String permission) {
        boolean shouldShow;
        int version = Build.VERSION.SDK_INT;
        // The notification permission only exists from API 33, so older versions get false without
        // asking.
        if ((version < 33) && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return false;
        }
        if (version >= 32) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } else if (version == 31) {
            // On API 31 the check goes reflectively through the application's PackageManager; a
            // missing, inaccessible or throwing method falls back to the activity's own check.
            try {
                shouldShow = (Boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class).invoke(activity.getApplication().getPackageManager(), permission);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException error) {
                shouldShow = activity.shouldShowRequestPermissionRationale(permission);
            }
            return shouldShow;
        } else {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }
}
