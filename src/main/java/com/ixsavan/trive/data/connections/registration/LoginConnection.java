/*
 * Posts the caller's form parameters to the login endpoint, with the listener receiving a
 * LoginResponse.
 */
package com.ixsavan.trive.data.connections.registration;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.registration.LoginResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class LoginConnection extends AbstractConnection<LoginResponse> {

    public LoginConnection(Activity activity, boolean showProgress, Map<String, String> postParams, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) {
        super(LoginResponse.class, activity, showProgress, Request.Method.POST, UrlFactory.LOGIN, listener, errorListener);
        // Unlike OauthConnection, no oauthToken is set here, so the map holds everything this
        // class contributes to the request.
        mPostParams = postParams;
    }
}
