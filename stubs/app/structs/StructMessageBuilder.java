// Stand-in for Firebase Firestore (a generated message's Builder, renamed) internal type StructMessageBuilder: only the members that StructMessage.java calls; not used by the app's jobs.
package app.structs;

import com.google.protobuf.GeneratedMessageLite;

public final class StructMessageBuilder extends GeneratedMessageLite.Builder {
    public StructMessageBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
