// Stand-in for an AIDL support library (parcel helpers, renamed) internal type BundleParcelHelper: only the members that BundleCallbackStub.java calls; not used by the app's jobs.
package app.shared;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleParcelHelper {
    /** Reads a value written with a presence flag: 0 means null. */
    public static Object readTyped(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    /** Fails when the transaction carried more data than was read. */
    public static void checkConsumed(Parcel parcel) {
        int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
