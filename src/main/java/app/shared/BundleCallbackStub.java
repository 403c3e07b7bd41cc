/*
 * Unpacks incoming Binder transactions into BundleCallback calls. Each recognised code reads one
 * typed Bundle, runs the consumed check on the parcel, then invokes the matching handler.
 */
package app.shared;

import android.os.Bundle;
import android.os.Parcel;

public abstract class BundleCallbackStub extends AidlStub implements BundleCallback {
    public BundleCallbackStub(String descriptor) {
        super(descriptor);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Codes map as 2 create, 3 update, 4 delete and 5 sync; any other code returns false, so
        // the transaction counts as unhandled.
        if (code == 2) {
            // readTyped gets Bundle.CREATOR so it can rebuild the Bundle from the parcel.
            Bundle bundle = (Bundle) BundleParcelHelper.readTyped(data, Bundle.CREATOR);
            BundleParcelHelper.checkConsumed(data);
            onCreateBundle(bundle);
            return true;
        } else if (code == 3) {
            Bundle bundle = (Bundle) BundleParcelHelper.readTyped(data, Bundle.CREATOR);
            BundleParcelHelper.checkConsumed(data);
            onUpdateBundle(bundle);
            return true;
        } else if (code == 4) {
            Bundle bundle = (Bundle) BundleParcelHelper.readTyped(data, Bundle.CREATOR);
            BundleParcelHelper.checkConsumed(data);
            onDeleteBundle(bundle);
            return true;
        } else if (code != 5) {
            return false;
        } else {
            // Code 5 lands in this final else because every other value was ruled out above.
            Bundle bundle = (Bundle) BundleParcelHelper.readTyped(data, Bundle.CREATOR);
            BundleParcelHelper.checkConsumed(data);
            onSyncBundle(bundle);
            return true;
        }
    }
}
