/*
 * Updates the user with a PUT to the user URL, sending caller-supplied parameters, and expects a
 * UserResponse, the same type the get user connection returns.
 */
package com.ixsavan.trive.data.connections.profile.user;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsavan.trive.data.connections.AbstractConnection;
import com.ixsavan.trive.domain.models.connection.responses.success.user.UserResponse;
import com.ixsavan.trive.domain.utils.UrlFactory;

import java.util.Map;

public class PutUserConnection extends AbstractConnection<UserResponse> {

    public PutUserConnection(Activity context, boolean showProgress, Map<String, String> postParams,
                             Response.Listener<UserResponse> listener, Response.ErrorListener errorListener) {

        super(UserResponse.class, context, showProgress, Request.Method.PUT, UrlFactory.USER,
                listener, errorListener);
        // Assigned after super() returns, so the base constructor cannot use it. The caller's map
        // is stored without copying.
        mPostParams = postParams;
    }

}
