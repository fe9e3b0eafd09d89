// Stand-in for the Facebook SDK's CallbackManager (see FacebookSdk.java).
package com.facebook;

import android.content.Intent;

/**
 * Receives the activity results that the app forwards. The stand-in login delivers its result
 * directly to the LoginButton's callback and starts no activity, so no result is ever one of its
 * own: onActivityResult always answers that it handled nothing.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Makes callback managers. */
    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
