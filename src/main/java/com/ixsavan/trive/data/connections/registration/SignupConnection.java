/*
 * Posts the caller's form parameters to the sign-up endpoint, with a LoginResponse delivered to
 * the listener.
 */
package com.ixsavan.trive.data.connections.registration;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class SignupConnection extends AbstractConnection<LoginResponse> {

    public SignupConnection(Activity activity, boolean showProgress, Map<String, String> postParams, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) {
        super(LoginResponse.class, activity, showProgress, Request.Method.POST, UrlFactory.SIGN_UP, listener, errorListener);
        // Same shape as LoginConnection with only the URL differing, so both replies are parsed
        // into the same LoginResponse type.
        mPostParams = postParams;
    }
}
