// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth client): a local user with a
// generated uid. Its provider data start with the "firebase" entry, then one entry per linked
// provider (uid derived from the provider token; no name, email or photo, which only the
// provider's servers know). A user with no linked provider is anonymous. Link, unlink,
// reauthenticate and delete act on it locally; their Tasks complete on the main looper.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.standin.MainLooperTasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    final List<ProviderEntry> providerData = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth) {
        this.auth = auth;
        this.uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        providerData.add(new ProviderEntry("firebase", null));
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return providerData.size() == 1;
    }

    public List<? extends UserInfo> getProviderData() {
        return new ArrayList<>(providerData);
    }

    /** Fails when the credential already belongs to another user, as the real backend does. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseUser owner = auth.accountOf(credential);
        if (owner != null && owner != this) {
            return MainLooperTasks.fail(new FirebaseException(
                    "This credential is already associated with a different user account."));
        }
        return MainLooperTasks.succeed(() -> auth.link(this, credential), () -> this);
    }

    public Task<AuthResult> unlink(String provider) {
        return MainLooperTasks.succeed(() -> auth.unlink(this, provider), () -> this);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return MainLooperTasks.succeed(null);
    }

    public Task<Void> delete() {
        return MainLooperTasks.succeed(() -> auth.remove(this), null);
    }

    /** accountKey is null for the "firebase" entry, whose uid is the user's. */
    final class ProviderEntry implements UserInfo {
        private final String providerId;
        final String accountKey;

        ProviderEntry(String providerId, String accountKey) {
            this.providerId = providerId;
            this.accountKey = accountKey;
        }

        @Override
        public String getUid() {
            return accountKey == null ? uid : Integer.toHexString(accountKey.hashCode());
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return null;
        }

        @Override
        public String getEmail() {
            return null;
        }

        @Override
        public Uri getPhotoUrl() {
            return null;
        }
    }
}
