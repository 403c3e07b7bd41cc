// Stand-in for androidx.webkit (WebMessageCompat, renamed) internal type MessageData: only the members that SupportAdapter.java calls; not used by the app's jobs.
package webmessaging;

import app.auth.TypedWrapper;

public class MessageData {
    public final Object data;
    public final TypedWrapper[] ports;

    public MessageData(String data, TypedWrapper[] ports) {
        this.data = data;
        this.ports = ports;
    }

    public MessageData(byte[] data, TypedWrapper[] ports) {
        this.data = data;
        this.ports = ports;
    }
}
