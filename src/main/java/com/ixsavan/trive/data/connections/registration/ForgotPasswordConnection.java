/*
 * Posts the caller's form parameters to the forgot-password endpoint and reads the reply as a
 * LoginResponse, the same type that the login and sign-up requests use.
 */
package com.ixsavan.trive.data.connections.registration;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class ForgotPasswordConnection extends AbstractConnection<LoginResponse> {

    public ForgotPasswordConnection(Activity activity, boolean showProgress, Map<String, String> postParams, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) {
        super(LoginResponse.class, activity, showProgress, Request.Method.POST, UrlFactory.FORGOT_PASS, listener, errorListener);
        // This class adds no keys or headers of its own, so the caller's map alone decides what it
        // contributes to the request.
        mPostParams = postParams;
    }
}
