// Stand-in for Play services' GoogleApiClient (play-services-base; Google sign-in and Play
// services can't be had here). Only the members the app calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * A connection to the stand-in Play services. Connecting always succeeds at once (there is no
 * service to fail), so an auto-managed client is connected as soon as it is built and the
 * connection-failed listener is never called. The added APIs need no set-up and are not kept.
 */
public class GoogleApiClient {

    /** Told when a connection fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    private GoogleApiClient(boolean connected) {
        this.connected = connected;
    }

    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Collects the settings of a client. */
    public static final class Builder {

        private boolean autoManaged;

        public Builder(Context context) {
        }

        /** The client is tied to the activity, which connects it. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManaged = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(autoManaged);
        }
    }
}
