/*
 * Posts form parameters together with a token to the OAuth endpoint, with the listener receiving a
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

public class OauthConnection extends AbstractConnection<LoginResponse> {

    public OauthConnection(Activity activity,
                           boolean showProgress,
                           String oauthToken,
                           Map<String, String> postParams,
                           Response.Listener<LoginResponse> listener,
                           Response.ErrorListener errorListener) {

        super(LoginResponse.class, activity, showProgress, Request.Method.POST, UrlFactory.OAUTH, listener, errorListener);

        // The token goes into the inherited oauthToken field rather than through setHeaderExtras
        // as AddProvidersConnection does, so how it reaches the server depends on how the
        // superclass handles that field.
        this.oauthToken = oauthToken;
        mPostParams = postParams;
    }
}
