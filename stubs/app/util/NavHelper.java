// Stand-in for androidx.core (NavUtils, renamed) internal type NavHelper: only the members that TaskStack.java calls; not used by the app's jobs. Hands on to the served NavUtils.
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NavUtils;

public final class NavHelper {
    /** The intent of the activity's declared parent activity, or null when it declares none. */
    public static Intent getParentActivityIntent(Context context, ComponentName componentName)
            throws PackageManager.NameNotFoundException {
        return NavUtils.getParentActivityIntent(context, componentName);
    }
}
