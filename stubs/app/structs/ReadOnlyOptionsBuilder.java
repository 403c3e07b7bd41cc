// Stand-in for Firebase Firestore (TransactionOptions.ReadOnly.Builder, renamed) internal type ReadOnlyOptionsBuilder: only the members that ReadOnlyOptions.java calls; not used by the app's jobs.
package app.structs;

import com.google.protobuf.GeneratedMessageLite;

public final class ReadOnlyOptionsBuilder extends GeneratedMessageLite.Builder {
    public ReadOnlyOptionsBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
