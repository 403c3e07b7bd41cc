// Stand-in for com.google.firebase.auth.UserInfo (Firebase Auth client): one provider's view of
// a user.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getUid();

    String getProviderId();

    String getDisplayName();

    String getEmail();

    Uri getPhotoUrl();
}
