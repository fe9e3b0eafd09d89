// Stand-in for Play services' GoogleApiClient (play-services-base; Google sign-in and Play
// services can't be had here). Only the members the app calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A connection to the stand-in Play services. Connecting always succeeds at once (there is no
 * service to fail), so an auto-managed client is connected as soon as it is built and the
 * connection-failed listener is never called.
 */
public class GoogleApiClient {

    /** Told when a connection fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Map<Api<?>, Object> apis;
    private boolean connected;

    private GoogleApiClient(Map<Api<?>, Object> apis, boolean connected) {
        this.apis = apis;
        this.connected = connected;
    }

    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Collects the APIs of a client. */
    public static final class Builder {

        private final Map<Api<?>, Object> apis = new HashMap<>();
        private boolean autoManaged;

        public Builder(Context context) {
        }

        /** The client is tied to the activity, which connects it. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManaged = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new HashMap<>(apis), autoManaged);
        }
    }
}
