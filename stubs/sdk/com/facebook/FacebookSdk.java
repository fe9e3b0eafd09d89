// Stand-in for the Facebook SDK's FacebookSdk (Facebook login is a sign-in service that can't be
// had here). Only the members the app calls, written from its callers.
package com.facebook;

import android.content.Context;

/**
 * Set-up of the Facebook stand-in. There is nothing to load, so set-up completes at once.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Told when set-up has completed. */
    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
