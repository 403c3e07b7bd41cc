// Stand-in for the Facebook SDK's com.facebook.CallbackManager (Facebook login is a remote sign-in
// service that can't be had here). The stand-in login does not go through an activity result, so
// no result is ever handled here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
