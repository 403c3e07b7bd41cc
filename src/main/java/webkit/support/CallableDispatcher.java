/*
 * Defers one of six calls behind Callable. The kind chosen at construction selects what call()
 * does with the stored target, and each case casts target to the type that case needs. Kind 0
 * wraps a JsReplyProxyBoundaryInterface in a JsReplyProxyAdapter. Kinds 1 to 4 pass target to
 * static methods of Firebase classes, and any other kind reads from a ConfigStorageClient.
 */
package webkit.support;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class CallableDispatcher implements Callable {
    /**
     * Picks the branch in call(). target must have the type that branch casts to, or call() fails
     * at the cast.
     */
    public final int kind;
    public final Object target;

    public CallableDispatcher(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    @Override
    public final Object call() throws IOException {
        switch (this.kind) {
            case 0:
                // This is the kind that SupportAdapter.onPostMessage passes to getOrCreatePeer.
                return new JsReplyProxyAdapter((JsReplyProxyBoundaryInterface) this.target);
            case 1:
                return CrashlyticsCore.b((CrashlyticsCore) this.target);
            case 2:
                CampaignCacheClient client = (CampaignCacheClient) this.target;
                return CampaignCacheClient.a(client);
            case 3:
                return DisplayCallbacksImpl.e((TaskCompletionSource) this.target);
            case 4:
                return FirebaseInstallations.a((FirebaseInstallations) this.target);
            // Any kind outside 0 to 4 falls through to this branch, so target must then be a
            // ConfigStorageClient.
            default:
                ConfigStorageClient configStorageClient = (ConfigStorageClient) this.target;
                return configStorageClient.read();
        }
    }
}
