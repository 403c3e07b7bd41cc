/*
 * Receiver interface for four Bundle notifications: create, delete, sync and update.
 */
package app.shared;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleCallback extends IInterface {
    void onCreateBundle(Bundle bundle);

    void onDeleteBundle(Bundle bundle);

    void onSyncBundle(Bundle bundle);

    void onUpdateBundle(Bundle bundle);
}
