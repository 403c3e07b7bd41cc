// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (Remote Config
// client). The stand-in fetches from memory, so no setting changes anything.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
