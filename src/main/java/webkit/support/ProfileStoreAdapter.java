/*
 * Adapts a WebView ProfileStoreBoundaryInterface to the androidx ProfileStore API. Each method
 * first checks the multi-profile feature and throws the exception built by
 * WebViewFeatures.unsupported() when that feature is absent. Otherwise the method forwards to the
 * boundary and wraps any returned profile handler in a SupportAdapter of kind 12.
 */
package webkit.support;

import androidx.webkit.ProfileStore;

import boundary.Preconditions;

import java.lang.reflect.InvocationHandler;
import java.util.List;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;

import webmessaging.WebProfile;

public final class ProfileStoreAdapter implements ProfileStore {
    public static ProfileStoreAdapter instance;
    /**
     * Every method call is forwarded to this boundary object.
     */
    public final ProfileStoreBoundaryInterface boundary;

    public ProfileStoreAdapter(ProfileStoreBoundaryInterface boundary2) {
        this.boundary = boundary2;
    }

    /**
     * The boundary returns a raw InvocationHandler, which castTo turns into a
     * ProfileBoundaryInterface before it is wrapped with kind 12.
     */
    @Override
    public final WebProfile getOrCreateProfile(String profileName) {
        if (WebViewFeatures.multiProfileFeature.isSupported()) {
            return new SupportAdapter((ProfileBoundaryInterface) Preconditions.castTo(ProfileBoundaryInterface.class, this.boundary.getOrCreateProfile(profileName)), 12);
        }
        throw WebViewFeatures.unsupported();
    }

    @Override
    public final WebProfile getProfile(String profileName) {
        if (WebViewFeatures.multiProfileFeature.isSupported()) {
            InvocationHandler profileBoundaryInterface = this.boundary.getProfile(profileName);
            // A missing profile comes back from the boundary as null and is returned as null, not
            // wrapped. getOrCreateProfile, by contrast, always wraps its result.
            if (profileBoundaryInterface != null) {
                return new SupportAdapter((ProfileBoundaryInterface) Preconditions.castTo(ProfileBoundaryInterface.class, profileBoundaryInterface), 12);
            }
            return null;
        }
        throw WebViewFeatures.unsupported();
    }

    /**
     * The feature check comes first here as well, so on a WebView without multi-profile support
     * even listing names throws.
     */
    @Override
    public final List getAllProfileNames() {
        if (WebViewFeatures.multiProfileFeature.isSupported()) {
            return this.boundary.getAllProfileNames();
        }
        throw WebViewFeatures.unsupported();
    }

    /**
     * The boolean from the boundary is returned unchanged.
     */
    @Override
    public final boolean deleteProfile(String profileName) {
        if (WebViewFeatures.multiProfileFeature.isSupported()) {
            return this.boundary.deleteProfile(profileName);
        }
        throw WebViewFeatures.unsupported();
    }
}
