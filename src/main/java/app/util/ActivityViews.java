/*
 * Two thin wrappers: one looks up the main activity's toolbar and throws when the view is absent,
 * the other clears a notification action's semantic action.
 */
package app.util;

import android.app.Notification;
import android.view.View;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.MainActivity;

public abstract class ActivityViews {
    public static View findToolbar(MainActivity activity) {
        return activity.requireViewById(R.id.toolbar);
    }

    public static void markSemanticActionNone(Notification.Action.Builder builder) {
        builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }
}
