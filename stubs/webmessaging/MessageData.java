// Stand-in for androidx.webkit (WebMessageCompat, renamed) internal type MessageData: only the members that SupportAdapter.java calls; not used by the app's jobs.
package webmessaging;

public class MessageData {
    public final Object data;

    public MessageData(String data) {
        this.data = data;
    }

    public MessageData(byte[] data) {
        this.data = data;
    }
}
