/*
 * Sends a DELETE to the logout endpoint, with the listener receiving a LogoutResponse.
 */
package com.ixsavan.trive.data.connections.registration;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LogoutResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

public class LogoutConnection extends AbstractConnection<LogoutResponse> {


    public LogoutConnection(Activity activity, boolean showProgress, Response.Listener<LogoutResponse> listener, Response.ErrorListener errorListener) {
        // No body parameters or token are set here, so the caller supplies nothing beyond the
        // listeners and the progress flag.
        super(LogoutResponse.class, activity, showProgress, Request.Method.DELETE, UrlFactory.LOG_OUT, listener, errorListener);
    }
}
